/*
 * ArrayAdapter whose filter never narrows anything: every query returns the whole values array, so
 * a view filtering through it always lists every entry, whatever was typed.
 */
package app.ui.savetrack

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

class StringArrayAdapter<T>(
    context: Context,
    resource: Int,
    var values: Array<T?>
) :
    ArrayAdapter<T>(context, resource, values) {
    private val filter: Filter =
        object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                filterResults.values = values
                filterResults.count = values.size
                return filterResults
            }

            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults?
            ) {
                // The results are ignored; the adapter just refreshes its views from its own data.
                notifyDataSetChanged()
            }
        }

    override fun getFilter(): Filter {
        return filter
    }

}
