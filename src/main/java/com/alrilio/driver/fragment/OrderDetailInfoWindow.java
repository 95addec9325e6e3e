/*
 * A fragment that shows an order's source and customer address, with an arrow image that shows or
 * hides an extra info layout and turns by 180 degrees on each tap. The order comes from the
 * one-argument constructor or, after recreation, from the saved bundle under the key
 * "orderReceivings". onSaveInstanceState writes the order back under the same key, and onDestroy
 * drops it.
 */
package com.alrilio.driver.fragment;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.alrilio.driver.R;
import com.alrilio.driver.entity.OrderReceiving;

public class OrderDetailInfoWindow extends AbFragment {
    /**
     * The order shown. It is null after onDestroy, and onCreateView needs it to be non-null.
     */
    private OrderReceiving orderReceivings;

    /**
     * Multiplier for the arrow's rotation. The first tap turns the arrow 180 degrees, the second
     * 360 (upright again), and so on.
     */
    int count = 1;

    /**
     * With this constructor the order can only come from the saved bundle.
     */
    public OrderDetailInfoWindow() {
    }

    public OrderDetailInfoWindow(OrderReceiving orderReceivings) {
        this.orderReceivings = orderReceivings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_detail_route_over, null);
        // A restored order replaces whatever the constructor set.
        if (savedInstanceState != null) {
            orderReceivings = (OrderReceiving) savedInstanceState.getSerializable("orderReceivings");
        }

        TextView tv_orderSource = (TextView) view.findViewById(R.id.tv_orderSource);
        tv_orderSource.setText("订单来源：\n" + orderReceivings.getSource());
        TextView tv_curAddress = (TextView) view.findViewById(R.id.tv_curAddress);
        tv_curAddress.setText("客户地址：\n" + orderReceivings.getStart_address());
        final LinearLayout order_info_layout = (LinearLayout) view.findViewById(R.id.order_info_layout);
        View arrow = view.findViewById(R.id.arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Matrix matrix = new Matrix();
                ((ImageView) view).setScaleType(ImageView.ScaleType.MATRIX);
                // The pivot is the view centre, using integer division. For a 40x40 view it is
                // (20, 20); on the second tap the angle is 360.
                matrix.postRotate((float) 180 * count, view.getWidth() / 2, view.getHeight() / 2);
                ((ImageView) view).setImageMatrix(matrix);// 按钮执行动画

                // Show or hide the layout in step with the arrow turn.
                if (order_info_layout.getVisibility() == View.GONE) {
                    order_info_layout.setVisibility(View.VISIBLE);
                } else
                    order_info_layout.setVisibility(View.GONE);

                count++;
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("orderReceivings", orderReceivings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orderReceivings = null;
    }
}
