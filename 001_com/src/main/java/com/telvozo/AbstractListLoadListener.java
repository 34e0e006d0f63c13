package com.telvozo;

import java.util.List;

/**
 * Told of a load of the offer wall's list: the offers (each a map of its values), or why there are
 * none.
 */
public interface AbstractListLoadListener {

	void showNoDataError(String errorMessage);

	void onDataLoaded(List container);
}
