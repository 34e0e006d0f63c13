package com.selrarix.ui.util;

import com.selrarix.ui.vo.DevAdsVo;

import java.util.HashMap;
import java.util.Map;

/**
 * The wall's shared state: the apps installed from it whose score could not be had yet, by package.
 */
public class DevConstants {

	public static Map<String, DevAdsVo> SOFT_CANT_GET_SCORE = new HashMap<String, DevAdsVo>();
}
