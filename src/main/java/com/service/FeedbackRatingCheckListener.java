/*
 * Records a rating choice in the ServiceFeedback fragment's ratings array, based on which of
 * twenty check boxes was just checked. Courtesy boxes write slot 0, quality boxes slot 1 and
 * timeline boxes slot 2. The ids checkBox1 to checkBox5, which are the serviceCheckBox fields,
 * write slot 3. Unchecking is ignored, so a slot keeps its last value even after its box is
 * cleared. FeedbackSubmitListener validates the rows through the boxes and reads these slots as
 * ratingLabels indexes.
 */
package com.service;

import android.widget.CompoundButton;

import com.welrotra.R;

/**
 * Makes each row of five check boxes act like one radio group. The chosen position, 0 to 4, is
 * stored in fragment.ratings.
 */
class FeedbackRatingCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * The fragment whose ratings array and rating check boxes this listener writes; it is fixed at
	 * construction.
	 */
	final ServiceFeedback fragment;

	FeedbackRatingCheckListener(ServiceFeedback fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Each setChecked(false) below that changes a box fires this listener again if that box
		// uses it. The isChecked test turns those callbacks into no-ops, and setChecked(true) on a
		// box that is already checked fires nothing.
		if (isChecked) {
			// An id outside the twenty cases leaves both ratings and the boxes untouched.
			switch (buttonView.getId()) {
			// Courtesy row, slot 0: box n stores n minus 1, so courtesyCheckBox3 stores 2.
			case R.id.courtesyCheckBox1:
				fragment.ratings[0] = 0;
				// The clicked box is set checked again and the other four are cleared, so after
				// any check at most one box in the row stays checked.
				fragment.courtesyCheckBox1.setChecked(true);
				fragment.courtesyCheckBox2.setChecked(false);
				fragment.courtesyCheckBox3.setChecked(false);
				fragment.courtesyCheckBox4.setChecked(false);
				fragment.courtesyCheckBox5.setChecked(false);
				break;
			// Checking courtesyCheckBox2 while courtesyCheckBox4 is checked stores 1 and unchecks
			// box 4; the unchecking callback that follows is ignored.
			case R.id.courtesyCheckBox2:
				fragment.ratings[0] = 1;
				fragment.courtesyCheckBox1.setChecked(false);
				fragment.courtesyCheckBox2.setChecked(true);
				fragment.courtesyCheckBox3.setChecked(false);
				fragment.courtesyCheckBox4.setChecked(false);
				fragment.courtesyCheckBox5.setChecked(false);
				break;
			case R.id.courtesyCheckBox3:
				fragment.ratings[0] = 2;

				fragment.courtesyCheckBox1.setChecked(false);
				fragment.courtesyCheckBox2.setChecked(false);
				fragment.courtesyCheckBox3.setChecked(true);
				fragment.courtesyCheckBox4.setChecked(false);
				fragment.courtesyCheckBox5.setChecked(false);
				break;
			// Each case writes its slot before touching the boxes, so the value is already in
			// place when the unchecking callbacks arrive.
			case R.id.courtesyCheckBox4:
				fragment.ratings[0] = 3;

				fragment.courtesyCheckBox1.setChecked(false);
				fragment.courtesyCheckBox2.setChecked(false);
				fragment.courtesyCheckBox3.setChecked(false);
				fragment.courtesyCheckBox4.setChecked(true);
				fragment.courtesyCheckBox5.setChecked(false);
				break;
			case R.id.courtesyCheckBox5:
				fragment.ratings[0] = 4;

				fragment.courtesyCheckBox1.setChecked(false);
				fragment.courtesyCheckBox2.setChecked(false);
				fragment.courtesyCheckBox3.setChecked(false);
				fragment.courtesyCheckBox4.setChecked(false);
				fragment.courtesyCheckBox5.setChecked(true);
				break;
			// Quality row, slot 1, with the same n minus 1 mapping.
			case R.id.qualityCheckBox1:
				fragment.ratings[1] = 0;

				fragment.qualityCheckBox1.setChecked(true);
				fragment.qualityCheckBox2.setChecked(false);
				fragment.qualityCheckBox3.setChecked(false);
				fragment.qualityCheckBox4.setChecked(false);
				fragment.qualityCheckBox5.setChecked(false);
				break;
			case R.id.qualityCheckBox2:
				fragment.ratings[1] = 1;

				fragment.qualityCheckBox1.setChecked(false);
				fragment.qualityCheckBox2.setChecked(true);
				fragment.qualityCheckBox3.setChecked(false);
				fragment.qualityCheckBox4.setChecked(false);
				fragment.qualityCheckBox5.setChecked(false);
				break;
			case R.id.qualityCheckBox3:
				fragment.ratings[1] = 2;

				fragment.qualityCheckBox1.setChecked(false);
				fragment.qualityCheckBox2.setChecked(false);
				fragment.qualityCheckBox3.setChecked(true);
				fragment.qualityCheckBox4.setChecked(false);
				fragment.qualityCheckBox5.setChecked(false);
				break;
			case R.id.qualityCheckBox4:
				fragment.ratings[1] = 3;

				fragment.qualityCheckBox1.setChecked(false);
				fragment.qualityCheckBox2.setChecked(false);
				fragment.qualityCheckBox3.setChecked(false);
				fragment.qualityCheckBox4.setChecked(true);
				fragment.qualityCheckBox5.setChecked(false);
				break;
			// The fifth quality box stores 4, the highest index this listener ever writes.
			case R.id.qualityCheckBox5:
				fragment.ratings[1] = 4;

				fragment.qualityCheckBox1.setChecked(false);
				fragment.qualityCheckBox2.setChecked(false);
				fragment.qualityCheckBox3.setChecked(false);
				fragment.qualityCheckBox4.setChecked(false);
				fragment.qualityCheckBox5.setChecked(true);
				break;
			// Timeline row, slot 2.
			case R.id.timelineCheckBox1:
				fragment.ratings[2] = 0;

				fragment.timelineCheckBox1.setChecked(true);
				fragment.timelineCheckBox2.setChecked(false);
				fragment.timelineCheckBox3.setChecked(false);
				fragment.timelineCheckBox4.setChecked(false);
				fragment.timelineCheckBox5.setChecked(false);
				break;
			case R.id.timelineCheckBox2:
				fragment.ratings[2] = 1;

				fragment.timelineCheckBox1.setChecked(false);
				fragment.timelineCheckBox2.setChecked(true);
				fragment.timelineCheckBox3.setChecked(false);
				fragment.timelineCheckBox4.setChecked(false);
				fragment.timelineCheckBox5.setChecked(false);
				break;
			case R.id.timelineCheckBox3:
				fragment.ratings[2] = 2;

				fragment.timelineCheckBox1.setChecked(false);
				fragment.timelineCheckBox2.setChecked(false);
				fragment.timelineCheckBox3.setChecked(true);
				fragment.timelineCheckBox4.setChecked(false);
				fragment.timelineCheckBox5.setChecked(false);
				break;
			case R.id.timelineCheckBox4:
				fragment.ratings[2] = 3;

				fragment.timelineCheckBox1.setChecked(false);
				fragment.timelineCheckBox2.setChecked(false);
				fragment.timelineCheckBox3.setChecked(false);
				fragment.timelineCheckBox4.setChecked(true);
				fragment.timelineCheckBox5.setChecked(false);
				break;
			case R.id.timelineCheckBox5:
				fragment.ratings[2] = 4;

				fragment.timelineCheckBox1.setChecked(false);
				fragment.timelineCheckBox2.setChecked(false);
				fragment.timelineCheckBox3.setChecked(false);
				fragment.timelineCheckBox4.setChecked(false);
				fragment.timelineCheckBox5.setChecked(true);
				break;
			// The plain ids checkBox1 to checkBox5 belong to the serviceCheckBox fields; their
			// choice lands in slot 3, which is sent as the overall rating.
			case R.id.checkBox1:
				fragment.ratings[3] = 0;

				fragment.serviceCheckBox1.setChecked(true);
				fragment.serviceCheckBox2.setChecked(false);
				fragment.serviceCheckBox3.setChecked(false);
				fragment.serviceCheckBox4.setChecked(false);
				fragment.serviceCheckBox5.setChecked(false);
				break;
			case R.id.checkBox2:
				fragment.ratings[3] = 1;

				fragment.serviceCheckBox1.setChecked(false);
				fragment.serviceCheckBox2.setChecked(true);
				fragment.serviceCheckBox3.setChecked(false);
				fragment.serviceCheckBox4.setChecked(false);
				fragment.serviceCheckBox5.setChecked(false);
				break;
			case R.id.checkBox3:
				fragment.ratings[3] = 2;

				fragment.serviceCheckBox1.setChecked(false);
				fragment.serviceCheckBox2.setChecked(false);
				fragment.serviceCheckBox3.setChecked(true);
				fragment.serviceCheckBox4.setChecked(false);
				fragment.serviceCheckBox5.setChecked(false);
				break;
			case R.id.checkBox4:
				fragment.ratings[3] = 3;

				fragment.serviceCheckBox1.setChecked(false);
				fragment.serviceCheckBox2.setChecked(false);
				fragment.serviceCheckBox3.setChecked(false);
				fragment.serviceCheckBox4.setChecked(true);
				fragment.serviceCheckBox5.setChecked(false);
				break;
			case R.id.checkBox5:
				// Example: checking the fifth service box stores 4, which FeedbackSubmitListener
				// sends as ratingLabels[4] under "overall".
				fragment.ratings[3] = 4;

				fragment.serviceCheckBox1.setChecked(false);
				fragment.serviceCheckBox2.setChecked(false);
				fragment.serviceCheckBox3.setChecked(false);
				fragment.serviceCheckBox4.setChecked(false);
				fragment.serviceCheckBox5.setChecked(true);
				break;
			}
		}

	}
}
