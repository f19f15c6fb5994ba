/*
 * Saves the single-tap page-turn switch state under the "single_turn_page" key each time it is
 * toggled.
 */
package com.ralravio.reader.ui.me

import android.widget.CompoundButton

import common.SpUtils

internal object SingleTurnPageListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SpUtils.putBoolean("single_turn_page", isChecked)
    }
}
