package com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: Splash syncs the dealer's data from the stand-in, then Main shows. Also the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

	@Test
	public void splashSyncsDealerDataAndOpensMain() throws Exception {
		Main main = launch();
		DealerDatabaseHelper db = DealershipApplication.getDatabaseHelper(main);
		assertEquals(3, db.getRowCount("staff"));
		assertEquals(1, server.received("GetInfo").size());
		List<String> texts = new ArrayList<String>();
		collectTexts(main.getWindow().getDecorView(), texts);
		System.out.println("Main shows: " + texts);
		assertTrue(texts.toString(), texts.size() > 5);
		System.out.println("Screenshot: " + screenshot(main.getWindow().getDecorView(), "main.png"));
	}

	/** A chosen photo whose file is no image gives no bitmap, for a full picture and a thumbnail alike. */
	@Test
	public void aFileThatIsNoImageDecodesToNoBitmap() throws Exception {
		launch();
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), "not an image".getBytes());
		assertNull(DealershipApplication.decodeSampledBitmap(file, 2, 0));
		assertNull(DealershipApplication.decodeSampledBitmap(file, 1, 1));
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static File screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screenshots", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsoluteFile();
	}
}
