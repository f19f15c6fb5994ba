/*
 * Feeds an adapter view one row per URL: the row count and getItem come from urls alone, and the
 * title at the same index fills the row beside it.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ralravio.reader.R

/**
 * The web search's matched sites: one row per site with its result title and URL. The lists are
 * the caller's own, so notifyDataSetChanged shows what was added to them since.
 */
class ChapterAdapter(
    private val context: Context,
    private val urls: ArrayList<String>,
    private val titles: ArrayList<String>
) : BaseAdapter() {

    override fun getCount(): Int = urls.size

    override fun getItem(position: Int): Any = urls[position]

    /**
     * Ids are positions, so a row's id changes when entries are inserted before it.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_site, parent, false)
        // When titles is shorter than urls, the extra rows get a blank title instead of failing.
        view.findViewById<TextView>(R.id.site_title).text = titles.getOrNull(position) ?: ""
        view.findViewById<TextView>(R.id.site_url).text = urls[position]
        return view
    }
}
