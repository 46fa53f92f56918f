// Stand-in for the Facebook SDK 3 SessionState: the states the Session stand-in reports.
package com.facebook;

public enum SessionState {
	OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
