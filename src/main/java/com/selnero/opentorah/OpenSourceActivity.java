package com.selnero.opentorah;

/**
 * The About screen's text screen, showing its own text.
 */
public class OpenSourceActivity extends AboutTorahActivity {
	public OpenSourceActivity() {
		textId = R.string.about_open_source_text;
	}
}
