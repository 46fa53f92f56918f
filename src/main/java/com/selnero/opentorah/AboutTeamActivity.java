package com.selnero.opentorah;

/**
 * The About screen's text screen, showing its own text.
 */
public class AboutTeamActivity extends AboutTorahActivity {
	public AboutTeamActivity() {
		textId = R.string.about_team_text;
	}
}
