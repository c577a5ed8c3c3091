/*
 * Shows a list of Tare items through a BaseAdapter, with one tare_line row per item that holds the
 * name, the id and the weight followed by the grams string. Callers fill the public tares list
 * directly and must notify the adapter themselves. Ids are reported as stable and come from mIdMap
 * or from the tare's own id.
 */
package com.obvolix.caloriecount.adapter

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.objects.Tare

import java.util.HashMap

class TareListAdapter internal constructor(private val context: Context, private val resources: Resources) : BaseAdapter() {
    private var menuClickListener: CopyPasteListAdapter.OnMenuClickListener? = null
    private var interfaceColor: Int = 0
    private val mIdMap = HashMap<Int, Long>()
    val tares = ArrayList<Tare>()

    fun setMenuClickListener(listener: CopyPasteListAdapter.OnMenuClickListener?) {
        menuClickListener = listener
    }

    fun setInterfaceColor(interfaceColor: Int) {
        this.interfaceColor = interfaceColor
    }

    override fun hasStableIds(): Boolean {
        // Stable ids depend on getItemId giving the same value for the same tare across data
        // changes, and the tare id or its mapped id provides that.
        return true
    }

    override fun getCount(): Int {
        return tares.size
    }

    override fun getItem(position: Int): Tare {
        return tares[position]
    }

    /**
     * A tare whose id has no entry in mIdMap uses its own id.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        var itemId = mIdMap[item.id]
        if (itemId == null) itemId = item.id.toLong()
        return itemId!!.toLong()
    }

    override fun getView(position: Int, convertView: View?, arg2: ViewGroup): View {
        val vi = LayoutInflater.from(context)
        // Each call inflates a fresh row instead of recycling convertView, and because null is
        // passed as the parent, the root layout params of tare_line are not applied.
        val view = vi.inflate(R.layout.tare_line, null)
        val tare = tares[position]

        // The !! throws if tare_line has no TextView with this id, and the same holds for the
        // identifier and weight lookups below.
        val name = view.findViewById<TextView>(R.id.name)!!
        name.text = tare.name

        val identifier = view.findViewById<TextView>(R.id.identifier)!!
        identifier.text = tare.id.toString()

        val weight = view.findViewById<TextView>(R.id.weight)!!
        weight.text = tare.weight.toString() + " " + resources.getString(R.string.g)
        return view

    }

    companion object {
        private val MOVE_DURATION = 250
    }
}
