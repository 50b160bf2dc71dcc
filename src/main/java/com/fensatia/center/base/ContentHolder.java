/*
 * Declares a single accessor for the View that an implementer supplies as its content.
 */
package com.fensatia.center.base;

import android.view.View;

public interface ContentHolder {
	View getContent();
}
