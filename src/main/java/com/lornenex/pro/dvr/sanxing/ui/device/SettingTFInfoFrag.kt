/*
 * Settings screen that lists storage-card entries supplied by RecordListPresenter and lets the
 * user confirm deleting one category of records or formatting the card. initToolbar asks the
 * presenter for the entries and attaches the adapter. The presenter sends the entries back through
 * showRecordList, which replaces the adapter's list and redraws it. Tapping an entry's arrow opens
 * a confirmation dialog keyed by that entry's itemId, and confirming passes the same itemId to the
 * presenter's loadRecordsOfType.
 */
package com.lornenex.pro.dvr.sanxing.ui.device

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornenex.pro.dvr.sanxing.R
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder
import com.lornenex.pro.dvr.sanxing.control.entity.TFInfo
import app.presenter.RecordListPresenter

class SettingTFInfoFrag : BaseMVPFragment<RecordListPresenter.RecordListView, RecordListPresenter>(), RecordListPresenter.RecordListView {


    /**
     * Null until initToolbar creates it; a showRecordList call made before then is ignored by the
     * safe call.
     */
    private var adapter:TFListAdapter? = null

    override fun needsSocket(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_setting_tf_info
    }

    override fun createPresenter(): RecordListPresenter {
        return RecordListPresenter(_mActivity)
    }


    inner class TFListAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        /**
         * Every assignment calls notifyDataSetChanged, so all rows are rebound.
         */
        var tfInfos: List<TFInfo>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // View type 1, which getItemViewType gives only to the entry with itemId 3, uses the
            // item_setting_tf_content layout; every other entry uses item_setting_tf.
            val viewHolder:TFInfoViewHolder =
                if (viewType == 1) {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_setting_tf_content, parent, false)
                    FormatTFViewHolder(view)
                } else {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_setting_tf, parent, false)
                    TFInfoViewHolder(view)
                }
            return viewHolder
        }

        override fun getItemCount(): Int {
            return tfInfos?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // The !! is only reached when getItemCount has reported rows, and that happens only
            // when tfInfos is non-null.
            return if (tfInfos!![position].itemId == 3) 1 else 0
        }

        open inner class TFInfoViewHolder(itemView: View) :
            BaseViewHolder(itemView) {
            var titleView: TextView? = null
            var capacityView: TextView? = null
            var arrowView: ImageView? = null

            /**
             * The listener reads tfInfos through adapterPosition at click time, so it follows list
             * replacements; an entry with a negative itemId opens no dialog.
             */
            init {
                titleView = findView(R.id.title) as TextView?
                capacityView = findView(R.id.capactiy) as TextView?
                arrowView = findView(R.id.right_arrow) as ImageView?
                arrowView?.setOnClickListener {

                    if (tfInfos == null) {
                        return@setOnClickListener
                    }

                    if (tfInfos!![adapterPosition].itemId < 0) {
                        return@setOnClickListener
                    }

                    showOperationDialog(tfInfos!![adapterPosition].itemId)

                }
            }

            override fun bind(position: Int) {
                if (tfInfos == null) return
                val tfInfo = tfInfos!![position]
                titleView?.text = tfInfo.itemName
                capacityView?.text = tfInfo.itemValue
                // Any nonzero type shows the arrow; type 0 hides it, so that row offers no action.
                arrowView?.visibility = if (tfInfo.type != 0) View.VISIBLE else View.GONE
            }

        }

        /**
         * Adds no behaviour of its own; it only gives view type 1 its own holder class.
         */
        internal inner class FormatTFViewHolder(itemView: View) : TFInfoViewHolder(itemView)

    }

    /**
     * itemId 0, 1 and 2 choose the delete texts for normal videos, related videos and photos, and
     * any other id uses the format texts. Only itemId 3 also replaces the dialog title.
     */
    private fun showOperationDialog(itemId: Int) {
        val view = View.inflate(_mActivity, R.layout.dialog_sendmessage, null)
         if (itemId == 3) view.findViewById<TextView>(R.id.dialog_login_tv_1).text = resources.getString(R.string.Go_formate_TF)
        val itemDescView = view.findViewById<TextView>(R.id.dialog_login_tv_2)
        val confirmView = view.findViewById<Button>(R.id.dialog_btn_1)
        val cancelView = view.findViewById<Button>(R.id.dialog_btn_2)


            when (itemId) {
                0 -> {dialogMessage =  resources.getString(R.string.Deleting_normal_vedio)
                    itemDescView.text = resources.getString(R.string.will_delete_normal_vedio)}
                1 -> {dialogMessage =  resources.getString(R.string.Deleting_related_vedio)
                    itemDescView.text = resources.getString(R.string.will_delete_related_vedio)}
                2 -> {dialogMessage =  resources.getString(R.string.Deleting_photos)
                    itemDescView.text = resources.getString(R.string.will_delete_photos)}
                else -> {dialogMessage =   resources.getString(R.string.Formating)
                    itemDescView.text = resources.getString(R.string.Will_clear_TF)}
            }

        // Because the dialog cannot be cancelled, it closes only through one of its two buttons.
        val dialog =
            AlertDialog.Builder(_mActivity, R.style.TranDialog).setView(view).setCancelable(false)
                .show()
        cancelView.setOnClickListener { dialog.dismiss() }
        confirmView.setOnClickListener {
            dialog.dismiss()
            // The itemId that chose the dialog text is passed on, so confirming on the photos
            // entry sends 2.
            presenter.loadRecordsOfType(itemId)
        }

    }

    override fun showRecordList(list: List<TFInfo>) {
        adapter?.tfInfos = list
    }


    override fun initToolbar() {
        super.initToolbar()
        presenter.loadRecords()
        adapter = TFListAdapter()
        // The view!! means initToolbar must run after the fragment's view has been created.
        val listView =  view!!.findViewById<RecyclerView>(R.id.recycler_view_tf_list)
        listView.adapter = adapter

    }




}
