/*
 * Subclasses the imported offer help service without adding or overriding anything.
 */
package com.evtatix;

import com.telvozo.DianleOfferHelpService;

public class MyService extends DianleOfferHelpService {
}
