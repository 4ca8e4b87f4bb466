/*
 * Binds a list of route locations to rows, each showing a name, a logo, and an optional telephone
 * and email. getView reuses a row's RouteListviewHolder through the view tag and fills it from the
 * RouteLocationCategory at that position. It then wires three click targets. t1 opens walking
 * directions in the Google Maps app, starting from the device's current position. t2 and the whole
 * row both replace the fragment in core_container_fl with a RouteDetailFragment for that position.
 * getCount reads the stored list's size on each call, so the row count follows that list.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.fragments.RouteDetailFragment;

import java.util.List;

public class RouteListviewAdpater extends BaseAdapter {
    private Activity mActivity;
    private String routeId;
    private LayoutInflater mInflater;
    /**
     * Never null-checked: getCount, getItem and getView all dereference it, so a null list throws
     * as soon as the list view asks for rows.
     */
    private List<RouteLocationCategory> itemData = null;

    public RouteListviewAdpater(FragmentActivity activity, String routeId,
                                List<RouteLocationCategory> route) {
        mActivity = activity;
        this.routeId = routeId;
        // With a null activity mInflater stays null and the first getView call throws, so this
        // adapter needs a real activity before a list view uses it.
        if (activity != null) {
            mInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        itemData = route;
    }

    @Override
    public Object getItem(int position) {
        return itemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RouteListviewHolder mHolder;
        // On a row's first use the layout is inflated and its child views are cached in a holder
        // on the tag; recycled rows skip the lookups by reading the holder back.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.route_listview_item_kiwi, parent, false);
            mHolder = new RouteListviewHolder(convertView);
            convertView.setTag(mHolder);
        } else
            mHolder = (RouteListviewHolder) convertView.getTag();
        // telephone and email must be non-null, because equals is called on them. An empty value
        // empties the TextView, so a recycled row does not keep another location's.
        if (!itemData.get(position).telephone.equals("")) {
            mHolder.telephone.setText("T "
                    + itemData.get(position).telephone);
        } else mHolder.telephone.setText("");
        if (!itemData.get(position).email.equals("")) {

            mHolder.email.setText("E "
                    + itemData.get(position).email);

        } else mHolder.email.setText("");
        Log.e("listview", "data=" + itemData.size());
        mHolder.route_list_title
                .setText(itemData.get(position).name);
        mHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The logo and coordinates are read fresh on every bind and the tags below are reset, so a
        // recycled row always carries the current position's data rather than an earlier one's.
        final String image = itemData.get(position).logo;
        final String longitude = String.valueOf(itemData.get(position).longitude);
        final String latitude = String.valueOf(itemData.get(position).latitude);
        // tag holds "longitude,latitude" for the directions link
        mHolder.t1.setTag(longitude + "," + latitude);
        // Both t2 and the row layout carry the position as an Integer tag; the click listener
        // turns it to text, so position 3 reaches RouteDetailFragment as "3".
        mHolder.t2.setTag(position);
        mHolder.listview_item_layout.setTag(position);
        mHolder.t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splitting the tag gives [longitude, latitude], but the link wants latitude
                // first, so the tag "4.9,52.3" becomes destination=52.3,4.9. The origin comes from
                // LocationService's static current coordinates in the same latitude,longitude
                // order.
                String string = String.valueOf(v.getTag());
                String[] lonLat = string.split(",");
                String Lon = lonLat[0];
                String Lat = lonLat[1];
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + LocationService.curr_latitude + "," + LocationService.curr_longitude
                                + "&destination=" + Lat + "," + Lon + "&amp;z=14&travelmode=walking"));
                // Pinning the package sends the intent only to Google Maps; if no activity there
                // matches, startActivity throws ActivityNotFoundException.
                intent.setPackage("com.google.android.apps.maps");
                mActivity.startActivity(intent);
            }
        });
        // mActivity must be a CoreChildKIWIActivity, or the cast throws. The detail fragment gets the
        // full list and the position as a string, and it goes on the back stack so Back returns to
        // the list.
        mHolder.listview_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CoreChildKIWIActivity) mActivity).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.core_container_fl, new RouteDetailFragment(itemData, mActivity, String.valueOf(v
                                .getTag()))).addToBackStack(null).commit();
            }
        });
        // Runs the same transaction as the row click, so tapping t2 or anywhere on the row opens
        // the same detail screen.
        mHolder.t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CoreChildKIWIActivity) mActivity).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.core_container_fl, new RouteDetailFragment(itemData, mActivity, String.valueOf(v
                                .getTag()))).addToBackStack(null).commit();
            }
        });
        // Loads the logo from the location's logo string into the recycled ImageView. Every
        // listener callback is empty, so no outcome of the load, failure included, is acted on
        // here.
        ImageLoader.getInstance().displayImage(image,
                mHolder.imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {

                    }
                });
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    /**
     * Caches the row's child views so each inflated row runs findViewById only once, in the
     * constructor.
     */
    private class RouteListviewHolder {
        LinearLayout listview_item_layout;
        TextView route_list_title, telephone, email;

        ImageView imageView;
        TextView t1, t2;

        public RouteListviewHolder(View v) {
            imageView = (ImageView) v
                    .findViewById(R.id.route_item_imageview);
            route_list_title = (TextView) v.findViewById(R.id.route_list_title);
            t1 = (TextView) v.findViewById(R.id.routeitem_t1);
            t2 = (TextView) v.findViewById(R.id.routeitem_t2);
            telephone = (TextView) v.findViewById(R.id.listview_telephone);
            email = (TextView) v.findViewById(R.id.listview_email);
            listview_item_layout = (LinearLayout) v.findViewById(R.id.listview_item_layout);


        }
    }

}
