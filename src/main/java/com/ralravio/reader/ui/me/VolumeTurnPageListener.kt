/*
 * Saves the volume-key page-turn switch state under the "volume_turn_page" key each time it is
 * toggled.
 */
package com.ralravio.reader.ui.me

import android.widget.CompoundButton

import common.SpUtils

internal object VolumeTurnPageListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SpUtils.putBoolean("volume_turn_page", isChecked)
    }
}
