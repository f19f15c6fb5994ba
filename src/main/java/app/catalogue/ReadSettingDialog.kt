/*
 * Builds a bottom-anchored reader settings dialog that reads stored choices from the ReadConfig
 * singleton, marks the matching controls as selected, and pushes every change both back to
 * ReadConfig and into the PageLoader so the open page redraws. The init block fixes the call
 * order: the layout is inflated first, then the window is sized, then stored values are loaded
 * into fields and views, and only then are the background list, listeners and page-mode radio set
 * up. The fields fontType and lineSpacing mirror ReadConfig so click handlers can skip a choice
 * that is already active. Brightness writes go through BrightnessUtils against the activity given
 * by setReadActivity.
 */
package app.catalogue

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralravio.reader.R
import com.ralravio.reader.ui.novelRead.NovelReadActivity
import app.adapter.PageStyleAdapter
import app.di.ResourceIds
import app.model.BackgroundTheme
import app.model.PageMode
import app.page.PageLoader
import common.BrightnessUtils
import common.ScreenUtils
import common.SpUtils

/**
 * Shows reading settings (text size, font type, line spacing, page mode, background, brightness
 * and two page-turn switches) and applies each change to the given PageLoader at once.
 */
class ReadSettingDialog(mActivity: Activity, mPageLoader: PageLoader) : Dialog(mActivity, R.style.ReadSettingDialog) {
    /**
     * Shared settings store; every handler reads the current value from it rather than from the
     * fields, so text size is never cached here.
     */
    private var readConfig: ReadConfig = ReadConfig.getInstance()
    private var pageLoader:PageLoader=mPageLoader
    // placeholder until setReadActivity is called
    private var readActivity:Activity= Activity()

    /**
     * Replaced by loadSettings before any handler can read it; handlers compare against it to skip
     * a spacing that is already selected.
     */
    private var lineSpacing: Int = 0
    /**
     * Index of the selected font button (0 to 3), kept in step with readConfig by the font click
     * handlers.
     */
    private var fontType: Int = 0
    private var brightness: Int = 0
    private var textSize: Int = 0
    private var nightMode: Boolean = false
    private var hideStatusBar: Boolean = false
    /**
     * Loaded from readConfig and read only by syncPageModeRadio to pick the radio button to check.
     */
    private var pageMode: PageMode? = null
    private var autoBrightness: Boolean = false
    /**
     * Must be non-null once loadSettings has run, because initBackgroundList dereferences it with
     * !!.
     */
    private var backgroundTheme: BackgroundTheme? = null

    private lateinit var pageStyleAdapter: PageStyleAdapter

    init {
        lineSpacing = 1

        // The layout must be set before any findViewById call below, or every lookup would find no
        // view.
        setContentView(R.layout.layout_setting)
        setWindowLayout()
        // Runs before initViews because initBackgroundList needs backgroundTheme loaded here.
        loadSettings()
        initViews()
        bindClickListeners()
        // Runs after bindClickListeners, so a change of checked button here reaches the group's
        // listener and is written to readConfig and pageLoader again.
        syncPageModeRadio()
    }

    /**
     * Copies stored settings into fields and reflects them in the views; font and spacing rows are
     * exclusive selections, so exactly one button in each row is marked when the stored value is
     * known.
     */
    private fun loadSettings() {
        nightMode = readConfig.isNightMode()
        brightness = readConfig.getBrightness()
        textSize = readConfig.getTextSize()
        hideStatusBar = readConfig.isHideStatusBar()
        pageMode = readConfig.getPageMode()
        backgroundTheme = readConfig.getBackgroundTheme()
        lineSpacing = readConfig.getLineSpacing()
        fontType = readConfig.getFontType()

        // Any value other than 0, 1 or 2 selects tv_song, so a stored 3, or an unexpected 7, both
        // mark the last button.
        when (fontType) {
            0 -> {
                findViewById<AppCompatTextView>(ResourceIds.tv_simple).isSelected = true
                findViewById<AppCompatTextView>(ResourceIds.tv_trans).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_kai).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_song).isSelected = false
            }
            1 -> {
                findViewById<AppCompatTextView>(ResourceIds.tv_simple).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_trans).isSelected = true
                findViewById<AppCompatTextView>(ResourceIds.tv_kai).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_song).isSelected = false
            }
            2 -> {
                findViewById<AppCompatTextView>(ResourceIds.tv_simple).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_trans).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_kai).isSelected = true
                findViewById<AppCompatTextView>(ResourceIds.tv_song).isSelected = false
            }
            else -> {
                findViewById<AppCompatTextView>(ResourceIds.tv_simple).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_trans).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_kai).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_song).isSelected = true
            }
        }
        // Makes the loader's text style match the stored values as soon as the dialog is built,
        // before the user touches anything.
        pageLoader.updateTextStyle(readConfig.getTextSize(), readConfig.getLineSpacing(), readConfig.getFontType())

        findViewById<TextView>(ResourceIds.tv_size).text=textSize.toString()

        // No else branch: a stored spacing outside 1 to 3 leaves all three buttons unselected, and
        // then none of the spacing handlers' early-return checks match, so any of them will apply.
        when (lineSpacing) {
            1 -> {
                findViewById<AppCompatTextView>(ResourceIds.tv_spac0).isSelected = true
                findViewById<AppCompatTextView>(ResourceIds.tv_spac1).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_spac2).isSelected = false
                lineSpacing=1
                readConfig.setLineSpacing(1)
            }
            2 -> {
                findViewById<AppCompatTextView>(ResourceIds.tv_spac0).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_spac1).isSelected = true
                findViewById<AppCompatTextView>(ResourceIds.tv_spac2).isSelected = false
            }
            3 -> {
                findViewById<AppCompatTextView>(ResourceIds.tv_spac0).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_spac1).isSelected = false
                findViewById<AppCompatTextView>(ResourceIds.tv_spac2).isSelected = true
            }
        }
    }

     /**
      * Wires every control; each handler writes the new value to readConfig first and then passes
      * the full style (size, spacing, font) to pageLoader.updateTextStyle, so the loader always
      * gets all three values together.
      */
     private fun bindClickListeners() {
         findViewById<TextView>(ResourceIds.tv_size_minus).setOnClickListener {
             // Reads the stored size rather than a field, so repeated taps step from the last
             // saved value: 20 becomes 19, then 18.
             var newTextSize= readConfig.getTextSize() - 1
             // Stops at zero: from size 0 the new value would be -1, so nothing is saved or
             // redrawn and the label keeps showing 0.
             if(newTextSize<0)return@setOnClickListener
             readConfig.setTextSize(newTextSize)
             pageLoader.updateTextStyle(newTextSize,readConfig.getLineSpacing(), readConfig.getFontType())
             findViewById<TextView>(ResourceIds.tv_size).text=(newTextSize).toString()

         }

         findViewById<TextView>(ResourceIds.tv_size_plus).setOnClickListener {
             // No upper limit is applied; each tap adds one to the stored size.
             var newTextSize= readConfig.getTextSize() + 1
             readConfig.setTextSize(newTextSize)
             pageLoader.updateTextStyle(newTextSize,readConfig.getLineSpacing(), readConfig.getFontType())
             findViewById<TextView>(ResourceIds.tv_size).text=(newTextSize).toString()
         }

         findViewById<TextView>(ResourceIds.tv_size_default).setOnClickListener {
             // The default is sixteen sp converted to pixels, so the label shows a pixel count
             // that depends on screen density rather than the number 16.
             var newTextSize= ScreenUtils.spToPx(16)
             readConfig.setTextSize(newTextSize)
             pageLoader.updateTextStyle(newTextSize,readConfig.getLineSpacing(), readConfig.getFontType())
             findViewById<TextView>(ResourceIds.tv_size).text=(newTextSize).toString()
         }

         findViewById<AppCompatTextView>(ResourceIds.tv_simple).setOnClickListener{
             // Skips the store and redraw when this font is already active; fontType must be
             // updated below for this check to stay correct.
             if (fontType == 0) {
                 return@setOnClickListener
             }
             findViewById<AppCompatTextView>(ResourceIds.tv_simple).isSelected = true
             findViewById<AppCompatTextView>(ResourceIds.tv_trans).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_kai).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_song).isSelected = false
             readConfig.setFontType(0)
             fontType = 0
             pageLoader.updateTextStyle(readConfig.getTextSize(), readConfig.getLineSpacing(), readConfig.getFontType())
         }
         findViewById<AppCompatTextView>(ResourceIds.tv_trans).setOnClickListener{
             if (fontType == 1) {
                 return@setOnClickListener
             }
             findViewById<AppCompatTextView>(ResourceIds.tv_simple).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_trans).isSelected = true
             findViewById<AppCompatTextView>(ResourceIds.tv_kai).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_song).isSelected = false
             readConfig.setFontType(1)
             fontType = 1
             pageLoader.updateTextStyle(readConfig.getTextSize(), readConfig.getLineSpacing(), readConfig.getFontType())
         }
         findViewById<AppCompatTextView>(ResourceIds.tv_kai).setOnClickListener{
             if (fontType == 2) {
                 return@setOnClickListener
             }
             findViewById<AppCompatTextView>(ResourceIds.tv_simple).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_trans).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_kai).isSelected = true
             findViewById<AppCompatTextView>(ResourceIds.tv_song).isSelected = false
             readConfig.setFontType(2)
             fontType = 2
             pageLoader.updateTextStyle(readConfig.getTextSize(), readConfig.getLineSpacing(), readConfig.getFontType())
         }
         findViewById<AppCompatTextView>(ResourceIds.tv_song).setOnClickListener{
             if (fontType == 3) {
                 return@setOnClickListener
             }
             findViewById<AppCompatTextView>(ResourceIds.tv_simple).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_trans).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_kai).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_song).isSelected = true
             readConfig.setFontType(3)
             fontType = 3
             pageLoader.updateTextStyle(readConfig.getTextSize(), readConfig.getLineSpacing(), readConfig.getFontType())
         }

         // Maps the checked radio id to a PageMode, saves it and hands it to the loader; an id not
         // matched here falls back to SIMULATION.
         findViewById<RadioGroup>(ResourceIds.read_setting_rg_page_mode).setOnCheckedChangeListener { group, checkedId ->
             var newPageMode: PageMode? = null
             when (checkedId) {
                 R.id.read_setting_rb_simulation -> newPageMode = PageMode.SIMULATION
                 R.id.read_setting_rb_cover -> newPageMode = PageMode.COVER
                 R.id.read_setting_rb_none -> newPageMode = PageMode.NONE
                 R.id.read_setting_rb_scroll -> newPageMode = PageMode.SCROLL
                 else -> newPageMode = PageMode.SIMULATION
             }
             readConfig.setPageMode(newPageMode)
             pageLoader.setPageMode(newPageMode)
         }

         findViewById<AppCompatTextView>(ResourceIds.tv_spac0).setOnClickListener{
             // Same pattern as the font buttons: an already-selected spacing does nothing,
             // otherwise the three buttons are reselected, the field and store are updated and the
             // loader restyles the page.
             if (lineSpacing == 1) {
                 return@setOnClickListener
             }
             findViewById<AppCompatTextView>(ResourceIds.tv_spac0).isSelected = true
             findViewById<AppCompatTextView>(ResourceIds.tv_spac1).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_spac2).isSelected = false
             lineSpacing = 1
             readConfig.setLineSpacing(1)
             pageLoader.updateTextStyle(readConfig.getTextSize(), readConfig.getLineSpacing(), readConfig.getFontType())
         }
         findViewById<AppCompatTextView>(ResourceIds.tv_spac1).setOnClickListener{
             if (lineSpacing == 2) {
                 return@setOnClickListener
             }
             findViewById<AppCompatTextView>(ResourceIds.tv_spac0).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_spac1).isSelected = true
             findViewById<AppCompatTextView>(ResourceIds.tv_spac2).isSelected = false
             lineSpacing = 2
             readConfig.setLineSpacing(2)
             pageLoader.updateTextStyle(readConfig.getTextSize(), readConfig.getLineSpacing(), readConfig.getFontType())
         }
         findViewById<AppCompatTextView>(ResourceIds.tv_spac2).setOnClickListener{
             if (lineSpacing == 3) {
                 return@setOnClickListener
             }
             findViewById<AppCompatTextView>(ResourceIds.tv_spac0).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_spac1).isSelected = false
             findViewById<AppCompatTextView>(ResourceIds.tv_spac2).isSelected = true
             lineSpacing = 3
             readConfig.setLineSpacing(3)
             pageLoader.updateTextStyle(readConfig.getTextSize(), readConfig.getLineSpacing(), readConfig.getFontType())
         }
         // Chooses which brightness scale the seek bar uses before it is shown.
         autoBrightness = readConfig.isAutoBrightness()
         setBrightnessBar(autoBrightness)
         //设置音量键翻页和单击中间翻页switch
         findViewById<Switch>(ResourceIds.switch_single).isChecked=SpUtils.getBoolean("single_turn_page")
         // Each toggle saves the new state under the single_turn_page key through SpUtils.
         findViewById<Switch>(ResourceIds.switch_single).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
             override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                 SpUtils.putBoolean("single_turn_page",isChecked)
             }
         })

         findViewById<Switch>(ResourceIds.switch_volume).isChecked=SpUtils.getBoolean("volume_turn_page")
         // Each toggle saves the new state under the volume_turn_page key through SpUtils.
         findViewById<Switch>(ResourceIds.switch_volume).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
             override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                 SpUtils.putBoolean("volume_turn_page",isChecked)
             }
         })

     }

    /**
     * Checks the radio button that matches the stored page mode; with no stored mode, or one not
     * listed, no button is changed.
     */
    private fun syncPageModeRadio() {
        if (pageMode == null) return
        val resId: Int
        when (pageMode) {
            PageMode.SIMULATION -> resId = ResourceIds.read_setting_rb_simulation
            PageMode.COVER -> resId = ResourceIds.read_setting_rb_cover
            PageMode.NONE -> resId = ResourceIds.read_setting_rb_none
            PageMode.SCROLL -> resId = ResourceIds.read_setting_rb_scroll
            else -> return
        }
        findViewById<AppCompatRadioButton>(resId).isChecked = true
    }

    private fun initViews() {

        initBackgroundList()
    }

    /**
     * ContextCompat.getDrawable returns a nullable Drawable, which is why the list is cast below.
     */
    private fun loadDrawable(drawRes: Int) =
        ContextCompat.getDrawable(context, drawRes)

    /**
     * Fills the background picker; list positions follow this array order (bg_0, bg_3, bg_1, bg_2,
     * bg_4, bg_5), not the resource numbering.
     */
    private fun initBackgroundList() {
        val bgList = arrayOf(loadDrawable(R.drawable.read_bg_0),
            loadDrawable(R.drawable.read_bg_3),loadDrawable(R.drawable.read_bg_1),loadDrawable(R.drawable.read_bg_2),
            loadDrawable(R.drawable.read_bg_4), loadDrawable(R.drawable.read_bg_5))
        val backgrounds = listOf(*bgList) as List<Drawable>
        pageStyleAdapter = PageStyleAdapter(backgrounds,pageLoader)
        // Six columns hold all six backgrounds in one row.
        findViewById<RecyclerView>(ResourceIds.read_setting_rv_bg).layoutManager = GridLayoutManager(context, 6)

        findViewById<RecyclerView>(ResourceIds.read_setting_rv_bg).adapter = pageStyleAdapter
        // Marks the stored theme as selected; throws if no theme was loaded.
        pageStyleAdapter.setSelectedTheme(backgroundTheme!!)
    }

    /**
     * Stretches the dialog to full screen width, lets its height follow the content and pins it to
     * the bottom edge.
     */
    private fun setWindowLayout() {
        val window = this.window
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp
    }

    /**
     * Must be called before the user moves the brightness bar; its listeners read this field each
     * time they fire, so a later call still takes effect for later drags.
     */
    fun setReadActivity(novelReadActivity: NovelReadActivity){
        readActivity=novelReadActivity
    }
    /**
     * Changes only the field here; nothing in this method writes the mode to readConfig.
     */
    fun setNightMode(night: Boolean) {
        nightMode = night
        // the page loader draws from the stored mode: draw the page shown again in it
        pageLoader.redraw()
    }
    /**
     * Configures the single brightness seek bar for one of two stored values: with auto brightness
     * the range is 0 to 60 and the limited brightness is used, otherwise the range is 0 to 255 and
     * the plain brightness is used.
     */
    fun setBrightnessBar(autoBrightness:Boolean){
        if(autoBrightness){
            findViewById<AppCompatSeekBar>(ResourceIds.read_setting_sb_brightness1).max=60
            // Progress is set before the new listener is attached, so loading the stored value
            // does not call that listener.
            findViewById<AppCompatSeekBar>(ResourceIds.read_setting_sb_brightness1).progress=ReadConfig.getInstance().getLimitedBrightness()
            findViewById<AppCompatSeekBar>(ResourceIds.read_setting_sb_brightness1).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Applies each step live while dragging; nothing is stored until the touch
                    // ends.
                    BrightnessUtils.setBrightness(readActivity, seekBar.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    BrightnessUtils.setBrightness(readActivity, seekBar.progress)
                    // Saves only on release: dragging to 30 and letting go applies 30 and stores
                    // it as the limited brightness, leaving the 0 to 255 brightness value
                    // unchanged.
                    ReadConfig.getInstance().setLimitedBrightness(seekBar.progress)
                }

            })
        }else{
            findViewById<AppCompatSeekBar>(ResourceIds.read_setting_sb_brightness1).max=255
            findViewById<AppCompatSeekBar>(ResourceIds.read_setting_sb_brightness1).progress= ReadConfig.getInstance().getBrightness()
            findViewById<AppCompatSeekBar>(ResourceIds.read_setting_sb_brightness1).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Same live update as the auto branch, but on the 0 to 255 scale.
                    BrightnessUtils.setBrightness(readActivity, seekBar.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    BrightnessUtils.setBrightness(readActivity, seekBar.progress)
                    // Stores the released value as the plain brightness, so the next dialog opened
                    // without auto brightness starts the bar at this value.
                    ReadConfig.getInstance().setBrightness(seekBar.progress)
                }

            })
        }
    }
}
