// Stand-in for the Facebook SDK 3 FacebookRequestError: marks a Response as failed.
package com.facebook;

public class FacebookRequestError {
	FacebookRequestError() {
	}
}
