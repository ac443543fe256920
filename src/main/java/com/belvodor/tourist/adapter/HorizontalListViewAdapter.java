/*
 * Supplies a fixed row of eight category tiles for a horizontal list, each with a built-in
 * drawable and label chosen by position. Items carry no data beyond their position. Selection is
 * one index set through setSelectIndex, and getView applies it as the view's selected state the
 * next time each row is bound.
 */
package com.belvodor.tourist.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.utils.ResUtils;

public class HorizontalListViewAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * -1 matches no position, so no tile starts selected.
     */
    private int selectIndex = -1;
    /**
     * Fetched once here and reused for every row.
     */
    private Typeface typeFace;

    public HorizontalListViewAdapter(Context context){
        this.mContext = context;
        typeFace = ResUtils.getTextTypeface();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Fixed at eight to match the position branches 0 to 7 in getView; no data list backs the
        // adapter.
        return 8;
    }

    //选中项发生变化时调用此方法更新选中项
    public void setSelectIndex(int i){
        // Only stores the index; the rows update when they are next bound.
        selectIndex = i;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the boxed position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
            holder.mImage = (ImageView)convertView.findViewById(R.id.hori_list_item_img);
            holder.tv_name = (TextView)convertView.findViewById(R.id.hori_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        //根据选中项改变选中状态
        if(position==selectIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }
        // Each position has its own drawable and label. For example, position 3 gets
        // yangsheng_default_img, and position 7 is the last tile.
        if (position==0){
            holder.mImage.setImageResource(R.drawable.zijia_default_img);
            holder.tv_name.setText("自驾");
        }else if (position==1){
            holder.mImage.setImageResource(R.drawable.qinzi_default_img);
            holder.tv_name.setText("亲子");
        }else if (position==2){
            holder.mImage.setImageResource(R.drawable.zhoubian_default_img);
            holder.tv_name.setText("周边");
        }else if (position==3){
            holder.mImage.setImageResource(R.drawable.yangsheng_default_img);
            holder.tv_name.setText("养生");
        }else if (position==4){
            holder.mImage.setImageResource(R.drawable.yanxue_default_img);
            holder.tv_name.setText("研学");
        }else if (position==5){
            holder.mImage.setImageResource(R.drawable.dujia_default_img);
            holder.tv_name.setText("度假");
        }else if (position==6){
            holder.mImage.setImageResource(R.drawable.tanqi_default_img);
            holder.tv_name.setText("探奇");
        }else if (position==7){
            holder.mImage.setImageResource(R.drawable.qita_default_img);
            holder.tv_name.setText("其它");
        }
        // Typeface is reapplied on each bind, recycled or not.
        holder.tv_name.setTypeface(typeFace);
        return convertView;
    }

    /**
     * Caches the tile's image and label views so they are looked up only when the tile is
     * inflated.
     */
    private static class ViewHolder {
        private ImageView mImage;
        private TextView tv_name;
    }
}
