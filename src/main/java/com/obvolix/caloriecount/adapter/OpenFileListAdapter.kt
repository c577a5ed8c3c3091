/*
 * Shows the File list it is given as rows of item_path_folder, each labelled with the file's name.
 * The list is read on every call, so later changes to it show after notifyDataSetChanged.
 */
package com.obvolix.caloriecount.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.obvolix.caloriecount.R
import java.io.File

/** The folders of the folder picker, one row (item_path_folder) with each folder's name. */
class OpenFileListAdapter(val context: Context, val files: ArrayList<File>) : BaseAdapter() {
    override fun getCount(): Int = files.size

    override fun getItem(position: Int): File = files[position]

    /**
     * Ids are positions, so they are not stable once the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_path_folder, parent, false)
        // The name is set on every call, because a recycled row still holds the previous file's
        // name.
        view.findViewById<TextView>(R.id.name)!!.text = files[position].name
        return view
    }
}
