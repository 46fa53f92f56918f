package com.selnero.opentorah;

/**
 * The About screen's text screen, showing its own text.
 */
public class AboutDonateActivity extends AboutTorahActivity {
	public AboutDonateActivity() {
		textId = R.string.about_donate_text;
	}
}
