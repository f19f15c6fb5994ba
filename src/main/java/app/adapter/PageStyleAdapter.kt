/*
 * Keeps one selected index. Binding shows the mark only on that row, and every change of selection
 * rebinds all rows so the old mark disappears.
 */
package app.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralravio.reader.R
import page.PageLoader
import readconfig.BackgroundTheme

/**
 * The background swatches of the settings dialog; position i is BackgroundTheme ordinal i. A tap
 * selects the theme and hands it to the page loader.
 */
class PageStyleAdapter(private val backgrounds: List<Drawable>, private val pageLoader: PageLoader) :
    RecyclerView.Adapter<PageStyleAdapter.Holder>() {

    /**
     * Theme ordinal of the marked swatch; the first swatch is marked until setSelectedTheme is
     * called.
     */
    private var selected = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val swatch: ImageView = view.findViewById(R.id.page_style_swatch)
        val mark: View = view.findViewById(R.id.page_style_mark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_page_style, parent, false))

    override fun getItemCount(): Int = backgrounds.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.swatch.setImageDrawable(backgrounds[position])
        holder.mark.visibility = if (position == selected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not captured at bind time, because the
            // holder may have been rebound since. NO_POSITION during a pending layout change drops
            // the tap.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedTheme(BackgroundTheme.values()[pos])
            pageLoader.setBackgroundTheme(BackgroundTheme.values()[pos])
        }
    }

    /**
     * Public, so the mark can be moved without calling the page loader; the swatch at the theme's
     * ordinal gets it.
     */
    fun setSelectedTheme(theme: BackgroundTheme) {
        selected = theme.ordinal
        notifyDataSetChanged()
    }
}
