/*
 * Lists device settings, choosing a layout and view holder for each DeviceSettingItemInfo by its
 * ItemType. getItemViewType turns the type into a code (0 divider, 1 title with arrow or switch, 2
 * the same plus content text, 4 volume slider, 3 title only), and onCreateViewHolder turns the
 * code back into a holder. The holders are inner classes that read the adapter's items and
 * listeners directly. The click listener is read at tap time, so it can be set at any moment. The
 * seek listener is read only when a VolumeHolder is built, so it must be set before the list is
 * shown.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.dvr.control.entity.ItemType;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder;

import java.util.List;

import listener.OnItemClickListener;

/**
 * 设置列表
 *
 */
public final class SettingListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * 设置项数据
     */
    public List<DeviceSettingItemInfo> items;

    /**
     * 点击事件接口
     */
    public OnItemClickListener<DeviceSettingItemInfo> clickListener;

    /**
     * Every VolumeHolder takes this listener once, in its constructor; changing it later does not
     * reach holders that already exist.
     */
    public SeekBar.OnSeekBarChangeListener seekListener;

    static {
        new Companion();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // The codes here must match those returned by getItemViewType; code 3 has no case of its
        // own and falls to default.
        switch (viewType) {
            case 1:
                // 标题，图标，向右箭头
                holder = new TxtIconViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_setting_icon, parent, false));
                break;
            case 2:
                // 标题，图标，内容，向右箭头
                holder = new TxtIconContentViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_setting_icon_txt, parent, false));
                break;
            case 4:
                // 设置音量滑块
                holder = new VolumeHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_setting_volume, parent, false));
                break;
            case 0:
                // 分隔线
                holder = new DividerHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_setting_divider, parent, false));
                break;
            // Handles code 3 and any unknown code, showing only the title.
            default:
                // 标题
                holder = new TxtViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_setting_txt, parent, false));
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a position when items is
        // unset.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The list can be assumed non-null here, because RecyclerView only asks for positions
        // below getItemCount.
        ItemType itemType = items.get(position).getType();
        switch (itemType) {
            // Arrow and switch rows share one layout; TxtIconViewHolder.bind decides which icon is
            // visible.
            case TXT_ARROW:
            case TXT_SWITCH:
                return 1;
            case TXT_ARROW_CONTENT:
            case TXT_SWITCH_CONTENT:
                return 2;
            case DIVIDER:
                return 0;
            case VOLUME:
                return 4;
            default:
                // Every other ItemType is drawn as a plain title row.
                return 3;
        }

    }

    public void setSeekListener(SeekBar.OnSeekBarChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setItems(List<DeviceSettingItemInfo> items) {
        this.items = items;
        // The whole list is redrawn on every set.
        notifyDataSetChanged();
    }

    public static final class Companion {
    }

    @SuppressWarnings("WeakerAccess")
    public class TxtViewHolder extends BaseViewHolder {
        public TextView nameView;

        public TxtViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.tv_setting_name);
            // clickListener is read when the tap happens, so a listener set after the holders were
            // built is still used.
            itemView.setOnClickListener(v -> {
                if (items != null && items.get(getAdapterPosition()) != null && clickListener != null) {
                    clickListener.onItemClick(items.get(getAdapterPosition()),
                            getAdapterPosition(), v);
                }
            });
        }

        @Override
        public void bind(int position) {
            DeviceSettingItemInfo info = items.get(position);
            if (nameView != null) {
                nameView.setText(info.getItemName());
            }
        }
    }

    public class TxtIconViewHolder extends TxtViewHolder {
        public ImageView arrowView;
        public ImageView switchView;

        public TxtIconViewHolder(View itemView) {
            super(itemView);
            arrowView = (ImageView) findView(R.id.iv_setting_arrow);
            switchView = (ImageView) findView(R.id.iv_setting_switch);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            DeviceSettingItemInfo info = items.get(position);
            // Arrow types hide the switch and show the arrow; switch types do the reverse and mark
            // the switch as selected when getItemState is true. Only the four types mapped to
            // codes 1 and 2 reach this holder, and each of them is covered.
            if (info.getType() == ItemType.TXT_ARROW
                    || info.getType() == ItemType.TXT_ARROW_CONTENT){
                setViewVisibility(switchView, View.GONE);
                setViewVisibility(arrowView, View.VISIBLE);
            } else if (info.getType() == ItemType.TXT_SWITCH
                || info.getType() == ItemType.TXT_SWITCH_CONTENT) {
                setViewVisibility(arrowView, View.GONE);
                setViewVisibility(switchView, View.VISIBLE);
                if (switchView != null) {
                    switchView.setSelected(info.getItemState());
                }
            }
        }
    }

    // 标题，图标，内容，向右箭头
    public final class TxtIconContentViewHolder extends TxtIconViewHolder {
        public TextView descView;

        public TxtIconContentViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) findView(R.id.tv_setting_desc);
            // Replaces the listener set by the TxtViewHolder constructor with one that behaves the
            // same way.
            itemView.setOnClickListener(v -> {
                if (items != null && items.get(getAdapterPosition()) != null && clickListener != null) {
                    clickListener.onItemClick(items.get(getAdapterPosition()), getAdapterPosition(), v);
                }
            });
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            DeviceSettingItemInfo info = items.get(position);
            if (descView != null) {
                descView.setText(info.getItemContent());
            }
        }
    }

    public final class DividerHolder extends BaseViewHolder {

        public DividerHolder(View itemView) {
            super(itemView);
        }

        /**
         * Divider rows carry no data, so there is nothing to bind.
         */
        @Override
        public void bind(int position) {
        }
    }

    public final class VolumeHolder extends TxtViewHolder {

        public SeekBar seekBar;

        public VolumeHolder(View itemView) {
            super(itemView);
            seekBar = (SeekBar) findView(R.id.seek_volume);
            if (seekBar != null) {
                // If no seek listener was set before this holder was built, the slider stays
                // without a listener even if one is set later.
                seekBar.setOnSeekBarChangeListener(seekListener);
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            DeviceSettingItemInfo info = items.get(position);
            if (seekBar != null) {
                // SeekBar clamps the progress to its own range, so a volume outside that range is
                // shown at the nearest end.
                seekBar.setProgress(info.getVolume());
            }
        }
    }

    public void setClickListener(OnItemClickListener<DeviceSettingItemInfo> clickListener) {
        this.clickListener = clickListener;
    }

    public OnItemClickListener<DeviceSettingItemInfo> getClickListener() {
        return clickListener;
    }

    public SeekBar.OnSeekBarChangeListener getSeekListener() {
        return seekListener;
    }

    public List<DeviceSettingItemInfo> getItems() {
        return items;
    }

    /**
     * The null check lets holders whose layout lacks the view skip it instead of failing.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
