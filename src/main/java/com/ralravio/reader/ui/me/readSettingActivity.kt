/*
 * Builds the reading-settings screen: each control is first set from its stored value, then given
 * a listener that updates the on-screen selection and writes the new value back at once.
 * Brightness, font size, font type, page mode, background theme and line spacing are stored
 * through AppStore. The two page-turn switches are stored through SpUtils under string keys, via
 * SingleTurnPageListener and VolumeTurnPageListener. Each option group is a set of views whose
 * isSelected flag marks the choice, and every handler clears the rest of its group. The fields
 * fontType and spacingMode remember the active choice so that a tap on the current option does
 * nothing.
 */
package com.ralravio.reader.ui.me

import android.graphics.Color
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView

import com.ralravio.reader.R

import readconfig.BackgroundTheme
import readconfig.PageMode

import common.BrightnessUtils
import common.SpUtils

import app.di.ResourceIds

import app.catalogue.AppStore

import base.BaseActivity

class readSettingActivity : BaseActivity() {

    /**
     * Cached font choice, 0 to 3, one value for each of the four font views; initViews loads it
     * from settings, and the click handlers compare against it to ignore a tap on the font already
     * in use.
     */
    private var fontType = 0
    /**
     * Read only once, to mark the first page-mode view; the page-mode click handlers write to
     * settings directly and never update this field.
     */
    private var pageMode: PageMode? = null
    private var settings: AppStore = AppStore.StoreFactory.getInstance()
    /**
     * Cached line-spacing choice, 1 to 3, mapped to tv_0, tv_1 and tv_2; like fontType, it lets a
     * repeated tap on the current option return early.
     */
    private var spacingMode = 1

    override fun initViews() {
        super.initViews()
        // Only this screen's own window is changed, so the status bar is white while it is open.
        window.apply {
            //状态栏设为白色
            statusBarColor = Color.WHITE
        }

        /*返回按钮*/
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            // Back only closes the screen; each change was already saved when it was made, so
            // nothing needs to be stored here.
            finish()
        }

        // The slider starts at the stored brightness, so it shows the saved level before the user
        // touches it.
        var seekBar = findViewById<AppCompatSeekBar>(ResourceIds.read_setting_sb_brightness2)
        seekBar.progress = settings.getBrightness()
        findViewById<AppCompatSeekBar>(ResourceIds.read_setting_sb_brightness2).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Applies brightness while dragging so the screen changes under the finger; nothing is
            // saved here.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                var progress = seekBar.progress
                BrightnessUtils.setBrightness(this@readSettingActivity, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // On release, the final value is applied and also saved, so a drag is stored once
            // rather than at every step along the way.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                var progress = seekBar.progress
                BrightnessUtils.setBrightness(this@readSettingActivity, progress)
                // Writes through a fresh getInstance() call rather than the settings field.
                AppStore.StoreFactory.getInstance().setBrightness(progress)
            }
        })

        /*字体大小设置*/
        var fontSize = settings.getFontSize()
        // fontSize only seeds the label; both buttons recompute from settings.getFontSize(), so
        // the label always follows the stored size rather than a local copy.
        var sizeNum = findViewById<TextView>(ResourceIds.size_Num)
        sizeNum.text = fontSize.toString()
        findViewById<TextView>(ResourceIds.size_minus).setOnClickListener {
            fontSize = settings.getFontSize() - 1
            // Example: stored size 0, minus gives -1, this return leaves the label at 0 and saves
            // nothing; stored 14 gives 13, which is shown and saved.
            if (fontSize < 0) { return@setOnClickListener }
            sizeNum.text = fontSize.toString()
            settings.setFontSize(fontSize)
        }
        findViewById<TextView>(ResourceIds.size_plus).setOnClickListener {
            // Each press adds one to the stored size, shows it and saves it at once; for example,
            // 14 becomes 15.
            fontSize = settings.getFontSize() + 1
            sizeNum.text = fontSize.toString()
            settings.setFontSize(fontSize)
        }
        // Selects exactly one of the four font views from the stored type; any value other than 0,
        // 1 or 2 falls to the else branch and selects the song view.
        fontType = settings.getFontType()
        when (fontType) {
            0 -> {
                findViewById<TextView>(ResourceIds.read_setting_system).isSelected = true
                findViewById<TextView>(ResourceIds.read_setting_blackFont).isSelected = false
                findViewById<TextView>(ResourceIds.read_setting_kai).isSelected = false //楷
                findViewById<TextView>(ResourceIds.read_setting_song).isSelected = false //宋
            }
            1 -> {
                findViewById<TextView>(ResourceIds.read_setting_system).isSelected = false
                findViewById<TextView>(ResourceIds.read_setting_blackFont).isSelected = true
                findViewById<TextView>(ResourceIds.read_setting_kai).isSelected = false
                findViewById<TextView>(ResourceIds.read_setting_song).isSelected = false
            }
            2 -> {
                findViewById<TextView>(ResourceIds.read_setting_system).isSelected = false
                findViewById<TextView>(ResourceIds.read_setting_blackFont).isSelected = false
                findViewById<TextView>(ResourceIds.read_setting_kai).isSelected = true
                findViewById<TextView>(ResourceIds.read_setting_song).isSelected = false
            }
            else -> {
                findViewById<TextView>(ResourceIds.read_setting_system).isSelected = false
                findViewById<TextView>(ResourceIds.read_setting_blackFont).isSelected = false
                findViewById<TextView>(ResourceIds.read_setting_kai).isSelected = false
                findViewById<TextView>(ResourceIds.read_setting_song).isSelected = true
            }
        }
        // Each font handler returns early when its type is already active; otherwise it selects
        // its own view, clears the other three, and stores the new type while updating fontType to
        // match.
        findViewById<TextView>(ResourceIds.read_setting_system).setOnClickListener {
            if (fontType == 0) {
                return@setOnClickListener
            }
            findViewById<TextView>(ResourceIds.read_setting_system).isSelected = true
            findViewById<TextView>(ResourceIds.read_setting_blackFont).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_kai).isSelected = false //楷
            findViewById<TextView>(ResourceIds.read_setting_song).isSelected = false //宋
            settings.setFontType(0)
            fontType = 0
            settings.setFontType(fontType)
        }
        // The guard compares against fontType, so fontType must be updated in the same handler or
        // the next tap on this view would not be ignored.
        findViewById<TextView>(ResourceIds.read_setting_blackFont).setOnClickListener {
            if (fontType == 1) {
                return@setOnClickListener
            }
            findViewById<TextView>(ResourceIds.read_setting_system).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_blackFont).isSelected = true
            findViewById<TextView>(ResourceIds.read_setting_kai).isSelected = false //楷
            findViewById<TextView>(ResourceIds.read_setting_song).isSelected = false //宋
            settings.setFontType(1)
            fontType = 1
            settings.setFontType(fontType)
        }
        findViewById<TextView>(ResourceIds.read_setting_kai).setOnClickListener {
            if (fontType == 2) {
                return@setOnClickListener
            }
            findViewById<TextView>(ResourceIds.read_setting_system).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_blackFont).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_kai).isSelected = true //楷
            findViewById<TextView>(ResourceIds.read_setting_song).isSelected = false //宋
            settings.setFontType(2)
            fontType = 2
            settings.setFontType(fontType)
        }
        // The initial else branch also shows this view, so a stored type outside 0 to 3 goes
        // through this handler on the first tap and is stored as 3.
        findViewById<TextView>(ResourceIds.read_setting_song).setOnClickListener {
            if (fontType == 3) {
                return@setOnClickListener
            }
            findViewById<TextView>(ResourceIds.read_setting_system).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_blackFont).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_kai).isSelected = false //楷
            findViewById<TextView>(ResourceIds.read_setting_song).isSelected = true //宋
            settings.setFontType(3)
            fontType = 3
            settings.setFontType(fontType)
        }

        /*翻页模式设置*/
        pageMode = settings.getPageMode()
        // A null page mode leaves all four views unselected, and the else branch does the same for
        // any PageMode value other than the four handled.
        if (pageMode != null) {
            when (pageMode) {
                PageMode.SIMULATION -> findViewById<TextView>(ResourceIds.read_setting_real).isSelected = true
                PageMode.COVER -> findViewById<TextView>(ResourceIds.read_setting_cover).isSelected = true
                PageMode.NONE -> findViewById<TextView>(ResourceIds.read_setting_none).isSelected = true
                PageMode.SCROLL -> findViewById<TextView>(ResourceIds.read_setting_scroll).isSelected = true
                else -> {}
            }
        }
        // Unlike the font and spacing groups, the page-mode handlers have no early return, so
        // tapping the current mode clears the group, selects it again and saves the same value
        // again.
        findViewById<TextView>(ResourceIds.read_setting_real).setOnClickListener {
            findViewById<TextView>(ResourceIds.read_setting_real).isSelected = true //real
            findViewById<TextView>(ResourceIds.read_setting_cover).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_none).isSelected = false //none
            findViewById<TextView>(ResourceIds.read_setting_scroll).isSelected = false
            settings.setPageMode(PageMode.SIMULATION)
        }
        findViewById<TextView>(ResourceIds.read_setting_cover).setOnClickListener {
            findViewById<TextView>(ResourceIds.read_setting_real).isSelected = false //real
            findViewById<TextView>(ResourceIds.read_setting_cover).isSelected = true
            findViewById<TextView>(ResourceIds.read_setting_none).isSelected = false //none
            findViewById<TextView>(ResourceIds.read_setting_scroll).isSelected = false
            settings.setPageMode(PageMode.COVER)
        }
        findViewById<TextView>(ResourceIds.read_setting_none).setOnClickListener {
            findViewById<TextView>(ResourceIds.read_setting_real).isSelected = false //real
            findViewById<TextView>(ResourceIds.read_setting_cover).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_none).isSelected = true //none
            findViewById<TextView>(ResourceIds.read_setting_scroll).isSelected = false
            settings.setPageMode(PageMode.NONE)
        }
        findViewById<TextView>(ResourceIds.read_setting_scroll).setOnClickListener {
            findViewById<TextView>(ResourceIds.read_setting_real).isSelected = false //real
            findViewById<TextView>(ResourceIds.read_setting_cover).isSelected = false
            findViewById<TextView>(ResourceIds.read_setting_none).isSelected = false //none
            findViewById<TextView>(ResourceIds.read_setting_scroll).isSelected = true
            settings.setPageMode(PageMode.SCROLL)
        }

        /*背景主题设置*/
        when (settings.getBackgroundTheme().ordinal) {
            // The ordinals 0 to 5 are tied to the views white, brown, blue, green, grey and black;
            // the click handlers use the same indexes into BackgroundTheme.values(), so reordering
            // the enum changes which theme each view selects and saves.
            0 -> findViewById<TextView>(ResourceIds.bg_white).isSelected = true
            1 -> findViewById<TextView>(ResourceIds.bg_brown).isSelected = true
            2 -> findViewById<TextView>(ResourceIds.bg_blue).isSelected = true
            3 -> findViewById<TextView>(ResourceIds.bg_green).isSelected = true
            4 -> findViewById<TextView>(ResourceIds.bg_grey).isSelected = true
            5 -> findViewById<TextView>(ResourceIds.bg_black).isSelected = true
        }
        // Each theme handler clears all six views, selects its own, stores the theme by index and
        // then sets dark mode; white, brown, blue and green switch it off.
        findViewById<TextView>(ResourceIds.bg_white).setOnClickListener {
            findViewById<TextView>(ResourceIds.bg_white).isSelected = true //白
            findViewById<TextView>(ResourceIds.bg_brown).isSelected = false //棕
            findViewById<TextView>(ResourceIds.bg_green).isSelected = false //绿
            findViewById<TextView>(ResourceIds.bg_blue).isSelected = false //蓝
            findViewById<TextView>(ResourceIds.bg_grey).isSelected = false //灰
            findViewById<TextView>(ResourceIds.bg_black).isSelected = false //黑
            settings.setBackgroundTheme(BackgroundTheme.values()[0])
            settings.setDarkMode(false)
        }
        findViewById<TextView>(ResourceIds.bg_brown).setOnClickListener {
            findViewById<TextView>(ResourceIds.bg_white).isSelected = false //白
            findViewById<TextView>(ResourceIds.bg_brown).isSelected = true //棕
            findViewById<TextView>(ResourceIds.bg_green).isSelected = false //绿
            findViewById<TextView>(ResourceIds.bg_blue).isSelected = false //蓝
            findViewById<TextView>(ResourceIds.bg_grey).isSelected = false //灰
            findViewById<TextView>(ResourceIds.bg_black).isSelected = false //黑
            settings.setBackgroundTheme(BackgroundTheme.values()[1])
            settings.setDarkMode(false)
        }
        findViewById<TextView>(ResourceIds.bg_blue).setOnClickListener {
            findViewById<TextView>(ResourceIds.bg_white).isSelected = false //白
            findViewById<TextView>(ResourceIds.bg_brown).isSelected = false //棕
            findViewById<TextView>(ResourceIds.bg_green).isSelected = false //绿
            findViewById<TextView>(ResourceIds.bg_blue).isSelected = true //蓝
            findViewById<TextView>(ResourceIds.bg_grey).isSelected = false //灰
            findViewById<TextView>(ResourceIds.bg_black).isSelected = false //黑
            settings.setBackgroundTheme(BackgroundTheme.values()[2])
            settings.setDarkMode(false)
        }
        findViewById<TextView>(ResourceIds.bg_green).setOnClickListener {
            findViewById<TextView>(ResourceIds.bg_white).isSelected = false //白
            findViewById<TextView>(ResourceIds.bg_brown).isSelected = false //棕
            findViewById<TextView>(ResourceIds.bg_green).isSelected = true //绿
            findViewById<TextView>(ResourceIds.bg_blue).isSelected = false //蓝
            findViewById<TextView>(ResourceIds.bg_grey).isSelected = false //灰
            findViewById<TextView>(ResourceIds.bg_black).isSelected = false //黑
            settings.setBackgroundTheme(BackgroundTheme.values()[3])
            settings.setDarkMode(false)
        }
        findViewById<TextView>(ResourceIds.bg_grey).setOnClickListener {
            findViewById<TextView>(ResourceIds.bg_white).isSelected = false //白
            findViewById<TextView>(ResourceIds.bg_brown).isSelected = false //棕
            findViewById<TextView>(ResourceIds.bg_green).isSelected = false //绿
            findViewById<TextView>(ResourceIds.bg_blue).isSelected = false //蓝
            findViewById<TextView>(ResourceIds.bg_grey).isSelected = true //灰
            findViewById<TextView>(ResourceIds.bg_black).isSelected = false //黑
            settings.setBackgroundTheme(BackgroundTheme.values()[4])
            // Grey, index 4, and black, index 5, are the two themes that switch dark mode on.
            settings.setDarkMode(true)

        }
        findViewById<TextView>(ResourceIds.bg_black).setOnClickListener {
            findViewById<TextView>(ResourceIds.bg_white).isSelected = false //白
            findViewById<TextView>(ResourceIds.bg_brown).isSelected = false //棕
            findViewById<TextView>(ResourceIds.bg_green).isSelected = false //绿
            findViewById<TextView>(ResourceIds.bg_blue).isSelected = false //蓝
            findViewById<TextView>(ResourceIds.bg_grey).isSelected = false //灰
            findViewById<TextView>(ResourceIds.bg_black).isSelected = true //黑
            settings.setBackgroundTheme(BackgroundTheme.values()[5])
            settings.setDarkMode(true)
        }

        /*行间距离设置*/
        spacingMode = settings.getSpacingMode()
        // Spacing values 1, 2 and 3 select tv_0, tv_1 and tv_2. Any other stored value leaves all
        // three unselected; because spacingMode then matches no handler's guard, the first tap on
        // any option goes through.
        if (spacingMode == 1) {
            findViewById<AppCompatTextView>(ResourceIds.tv_0).isSelected = true
            findViewById<AppCompatTextView>(ResourceIds.tv_1).isSelected = false
            findViewById<AppCompatTextView>(ResourceIds.tv_2).isSelected = false
            spacingMode = 1
            settings.setSpacingMode(1)
        } else if (spacingMode == 2) {
            findViewById<AppCompatTextView>(ResourceIds.tv_0).isSelected = false
            findViewById<AppCompatTextView>(ResourceIds.tv_1).isSelected = true
            findViewById<AppCompatTextView>(ResourceIds.tv_2).isSelected = false
        } else if (spacingMode == 3) {
            findViewById<AppCompatTextView>(ResourceIds.tv_0).isSelected = false
            findViewById<AppCompatTextView>(ResourceIds.tv_1).isSelected = false
            findViewById<AppCompatTextView>(ResourceIds.tv_2).isSelected = true
        }
        // Each spacing handler returns early on the active option. Otherwise it moves the
        // selection and updates spacingMode before saving, so later taps compare against the new
        // value.
        findViewById<AppCompatTextView>(ResourceIds.tv_0).setOnClickListener {
            if (spacingMode == 1) {
                return@setOnClickListener
            }
            findViewById<AppCompatTextView>(ResourceIds.tv_0).isSelected = true
            findViewById<AppCompatTextView>(ResourceIds.tv_1).isSelected = false
            findViewById<AppCompatTextView>(ResourceIds.tv_2).isSelected = false
            spacingMode = 1
            settings.setSpacingMode(1)
        }
        findViewById<AppCompatTextView>(ResourceIds.tv_1).setOnClickListener {
            if (spacingMode == 2) {
                return@setOnClickListener
            }
            findViewById<AppCompatTextView>(ResourceIds.tv_0).isSelected = false
            findViewById<AppCompatTextView>(ResourceIds.tv_1).isSelected = true
            findViewById<AppCompatTextView>(ResourceIds.tv_2).isSelected = false
            spacingMode = 2
            settings.setSpacingMode(2)
        }
        findViewById<AppCompatTextView>(ResourceIds.tv_2).setOnClickListener {
            if (spacingMode == 3) {
                return@setOnClickListener
            }
            findViewById<AppCompatTextView>(ResourceIds.tv_0).isSelected = false
            findViewById<AppCompatTextView>(ResourceIds.tv_1).isSelected = false
            findViewById<AppCompatTextView>(ResourceIds.tv_2).isSelected = true
            spacingMode = 3
            settings.setSpacingMode(3)
        }

        //单击翻页和音量键翻页
        val singleSwitch = findViewById<Switch>(ResourceIds.switch_single)
        // SpUtils is a Kotlin object, so this local is the same singleton and not a new instance.
        val spUtils = SpUtils
        // The checked state is restored before the listener is attached, so setting it here does
        // not fire the listener and write the same value back.
        singleSwitch.isChecked = spUtils.getBoolean("single_turn_page")
        findViewById<Switch>(ResourceIds.switch_single).setOnCheckedChangeListener(SingleTurnPageListener)
        val volumeSwitch = findViewById<Switch>(ResourceIds.switch_volume)
        volumeSwitch.isChecked = spUtils.getBoolean("volume_turn_page")
        // The listener objects write to the same keys read above, so the state left here is what
        // this screen shows the next time it opens.
        findViewById<Switch>(ResourceIds.switch_volume).setOnCheckedChangeListener(VolumeTurnPageListener)
    }

    /**
     * Returns the layout resource for this screen; every ResourceIds view looked up in initViews
     * is expected to come from it.
     */
    public override fun getLayoutId() = R.layout.mereadsetting


}
