/*
 * Shows eight identical item_photo rows in a RecyclerView; rows are inflated from the parent's
 * context and never bound, so each one looks as the layout defines it.
 */
package com.dalvalio.golfcaddy.fragments.personInformation

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvalio.golfcaddy.R

class PhotoAdapter() : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {
    override fun getItemCount(): Int  = 8
    override fun onBindViewHolder(holder: PhotoViewHolder?, position: Int) {}
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PhotoViewHolder {
        // Passing attachToRoot as false lets the RecyclerView add the row itself.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_photo,parent,false)
        return PhotoViewHolder( view)
    }

    class PhotoViewHolder(view:View):RecyclerView.ViewHolder(view)
}
