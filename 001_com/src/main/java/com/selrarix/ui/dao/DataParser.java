package com.selrarix.ui.dao;

/**
 * The reader a request (RequestVo) names for its answer.
 */
public interface DataParser {
}
