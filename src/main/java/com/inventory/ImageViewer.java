/*
 * Full-screen image screen with pan and pinch zoom: onCreate loads the image URL and title from
 * the intent, and onTouch turns touch events into one shared Matrix. Each gesture starts from
 * savedMatrix, a copy taken when a finger goes down, so moves apply the total change since then
 * instead of piling up steps. After every touch event constrainMatrix bounds the translation and
 * keeps the scale at 1 or more, and only then is the matrix pushed to the ImageView.
 */
package com.inventory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.ImageLoader;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

public class ImageViewer extends Activity implements View.OnClickListener,View.OnTouchListener {
	/**
	 * Gesture state for onTouch: DRAG after the first finger goes down, ZOOM once a second finger
	 * joins, and NONE after any finger lifts.
	 */
	private static final int NONE=0,DRAG=1,ZOOM=2;
	/**
	 * Pixels of image kept on screen when the image is pushed past the right or bottom edge.
	 */
	private static final int RIGHT_MARGIN=20,BOTTOM_MARGIN=80;
	private Intent intent;
	private TextView titleView;
	private ImageLoader imageLoader;
	private ImageView imageView;
	private Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken at the start of the current drag or pinch; every move rebuilds matrix
	 * from it.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF lastTouch = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing at the start of a pinch; the zoom factor is the current spacing divided by
	 * this.
	 */
	private float oldDistance = 1f;
	private int touchMode=NONE;
	private RelativeLayout header;
	private Button backButton,homeButton;
	private CrashLogger exceptionHandler;
	private DealershipApplication app;
	private String screenName;
	
	/**
	 * Straight-line distance between the first two pointers; callers use it only at POINTER_DOWN
	 * or while in ZOOM, when two fingers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x*x + y*y);
	}
	
	private void calculateMidPoint(PointF point,MotionEvent event) {
		float x = (event.getX(0) + event.getX(1))/2;
		float y = (event.getY(0) + event.getY(1))/2;
		point.set(x,y);
	}

	/** Builds a textual description of the touch event; the result is not used */
	private void logEvent(MotionEvent event) {
		String names[]={"DOWN","UP","MOVE","CANCEL","OUTSIDE","POINTER_DOWN","POINTER_UP","7?","8?","9?"};
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action&MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(names[actionCode]);
		if (actionCode==MotionEvent.ACTION_POINTER_DOWN || actionCode==MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid ").append(action>>MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		for(int i=0;i<event.getPointerCount();i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(event.getPointerId(i));
			sb.append(")=").append((int) event.getX(i));
			sb.append(",").append((int) event.getY(i));
			if ((i+1)<event.getPointerCount())
				sb.append(";");
		}
		sb.append("]");
	}
	
	/**
	 * Clamps the translation in matrix and raises any scale below 1 to 1. The lower bound is minus
	 * the drawable's scaled size, so the image's right or bottom edge can reach the screen's left
	 * or top edge but not pass it: for a 100 px wide drawable at scale 2, a translation of -250
	 * becomes -200. Past the upper bound the offset is set to the screen size less the margin, so
	 * on a 480 px wide screen a translation of 500 becomes 460.
	 */
	public void constrainMatrix() {
		float values[] = new float[9];
		this.matrix.getValues(values);
		float transX = values[Matrix.MTRANS_X];
		float transY = values[Matrix.MTRANS_Y];
		float scaleX = values[Matrix.MSCALE_X];
		float scaleY = values[Matrix.MSCALE_Y];
		Rect r = this.imageView.getDrawable().getBounds();
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		int imageWidth = r.right-r.left;
		int imageHeight = r.bottom-r.top;
		float clampedX = -imageWidth*scaleX;
		float clampedY = -imageHeight*scaleY;

		if(transX>width){
			clampedX=width-RIGHT_MARGIN;
		}else if(!(transX<clampedX)){
			clampedX=transX;
		}
		
		if(transY>height-BOTTOM_MARGIN){
			clampedY=height-BOTTOM_MARGIN;
		}else if(!(transY<clampedY)){
			clampedY=transY;
		}
		
		values[Matrix.MTRANS_X] = clampedX;
		values[Matrix.MTRANS_Y] = clampedY;
		
		if (scaleY < 1) scaleY = 1;
		if (scaleX < 1) scaleX = 1;
		
		values[Matrix.MSCALE_X] = scaleX;
		values[Matrix.MSCALE_Y] = scaleY;
		this.matrix.setValues(values);
	}
	
	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Home stores the search preference as true and returns RESULT_OK, while back returns
			// RESULT_CANCELED, so the calling screen can tell the two exits apart.
			case R.id.home: {
				DealershipApplication.sendEvent("button_click", this.getResources().getString(R.string.home_clicked));
	    		DealershipApplication.saveBooleanPreference("search",true);
				this.setResult(RESULT_OK);
				this.finish();
				break;
			}
			case R.id.back: {
				DealershipApplication.sendEvent("button_click", this.getResources().getString(R.string.back_clicked));
				this.setResult(RESULT_CANCELED);
				this.finish();
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		screenName = this.getResources().getString(R.string.inventory_imageiviewer_screen);
		DealershipApplication.setDealerCustomDimension(screenName);
		this.app = (DealershipApplication) this.getApplicationContext();
		this.imageLoader = new ImageLoader(this.getApplicationContext());
		this.exceptionHandler = new CrashLogger(this);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		this.header = (RelativeLayout) this.findViewById(R.id.mainheader);
		this.titleView = (TextView) this.findViewById(R.id.title);
		this.backButton = (Button) this.findViewById(R.id.back);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);
		this.homeButton = (Button) this.findViewById(R.id.home);
		this.homeButton.setVisibility(View.VISIBLE);
		this.homeButton.setOnClickListener(this);
		this.header.setBackgroundResource(R.drawable.top_bg_inv);
		this.app.applyRegularFontToViews(new TextView[] {
				this.titleView
		});
		this.imageView = (ImageView) this.findViewById(R.id.image);
		// Starts the matrix at 4x scale; the view only gets this matrix, along with the MATRIX
		// scale type, on the first touch.
		this.matrix.postScale(4f,4f);
		this.matrix.set(this.matrix);
		this.imageView.setOnTouchListener(this);
		this.intent = this.getIntent();
		if (this.intent.hasExtra("image")) {
			// Loads the image named in the intent's image extra, with the launch icon as
			// placeholder; without that extra, nothing is loaded.
			this.imageLoader.displayImage(this.intent.getStringExtra("image"),R.drawable.launch_icon,this.imageView,200);
		}
		if (this.intent.hasExtra("title")) {
			String title = this.intent.getStringExtra("title");
			// Titles of 25 or more characters get the inv_title_text size in pixels; shorter
			// titles keep the layout's size.
			if(title.length()>=25){
				this.titleView.setText(title);
				this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.inv_title_text));
			}else{
				this.titleView.setText(title);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Switching to the MATRIX scale type here is what lets setImageMatrix below take effect.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		float scale;
		logEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				savedMatrix.set(matrix);
				lastTouch.set(event.getX(), event.getY());
				touchMode = DRAG;
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// The saved spacing and midpoint fix the pinch's reference, and later moves scale
				// relative to them.
				oldDistance = spacing(event);
				savedMatrix.set(matrix);
				calculateMidPoint(midPoint, event);
				touchMode = ZOOM;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {
				// Lifting any finger ends the gesture; a finger left down does not drag again
				// until a new ACTION_DOWN.
				touchMode = NONE;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (touchMode == DRAG) {
					// Restarting from savedMatrix on each move applies the whole offset since the
					// finger went down.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y); //do the translation here...
				} else if (touchMode == ZOOM) { //pinch zooming
					float newDistance = spacing(event);
					matrix.set(savedMatrix);
					// For example, fingers moving from 100 px to 150 px apart give a scale of 1.5
					// on the saved matrix.
					scale = (newDistance) / oldDistance; //setup the scaling
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);//zoom around the midpoint between the fingers
				}
				break;
			}
		}
		this.constrainMatrix();
		view.setImageMatrix(matrix);
		// Returning true keeps this view receiving the rest of the gesture's events.
		return true; //indicate event was handled
	}
}
