package com.evtatix.controller;

/**
 * Runs a share with this title; the screens that share implement it.
 */
public interface ShareCallback {
	void share(String tittle);
}
