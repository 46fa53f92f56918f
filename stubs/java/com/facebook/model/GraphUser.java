// Stand-in for the Facebook SDK 3 GraphUser: the user the me request answers.
package com.facebook.model;

public interface GraphUser {
	String getName();
}
