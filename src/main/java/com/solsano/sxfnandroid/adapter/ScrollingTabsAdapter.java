/*
 * Supplies the tab views for a scrolling tab strip, one inflated Button per position. Each button
 * is labelled with the news class name of the bean at that index.
 */
package com.solsano.sxfnandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.astuetz.viewpager.extensions.TabsAdapter;
import com.solsano.own.base.BaseBean;
import com.solsano.own.bean.NNewsclassBean;
import com.solsano.sxfnandroid.R;

import java.util.List;

public class ScrollingTabsAdapter implements TabsAdapter
{
    private Activity mContext;
    
    private List<BaseBean> list;
    public ScrollingTabsAdapter(Activity context,List<BaseBean> list)
    {
        this.mContext = context;
        this.list = list;
    }
 
    @Override
    public View getView(int position)
    {
        Button tab = (Button)mContext.getLayoutInflater().inflate(R.layout.tab_scrolling, null);
        // A position at or beyond the list size returns an unlabelled button instead of throwing.
        if(position<list.size())
        {
            // The cast assumes every list item is an NNewsclassBean; any other BaseBean subtype
            // would throw ClassCastException here.
            NNewsclassBean bean = (NNewsclassBean) list.get(position);
            tab.setText(bean.getNewsclassname());
        }
        return tab;
    }
}
