/*
 * Shows the details of one route location, picked from itemData by the position string, and turns
 * its contact data into actions. onCreateView fills the text fields and stores the website URL and
 * the coordinates as view tags for their click handlers. It also loads the first image, or the
 * logo, into the header. Tapping the header opens PreviewActivity with every image URL plus the
 * logo. The phone icon opens the dialer and the website icon opens WebActivity. The navigation
 * icon asks Google Maps for walking directions from the last stored position, and close pops the
 * back stack.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailFragment extends Fragment {
    private ImageView close, route_detail_imageview;
    private TextView route_detail_title,picCount;
    private TextView address, telephone, email, website,desc;
    private LinearLayout layout_website;
    private ImageView route_contact, route_website, route_navigation;
    private List<RouteLocationCategory> itemData = new ArrayList<>();
    private String position;
    private Activity activity;
    private RelativeLayout detail_image_layout;
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * position is a decimal string parsed on every access, so it must be a valid index into
     * itemData or onCreateView throws. The list is kept by reference, not copied.
     */
    public RouteDetailFragment(List<RouteLocationCategory> itemData, Activity activity, String position) {
        this.activity = activity;
        this.position = position;
        this.itemData = itemData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_detail_kiwi, container, false);
        Log.e("RouteDetailFragment", "onCreateView: ");
        route_detail_imageview = (ImageView) view.findViewById(R.id.route_detail_imageview);
        route_detail_title = (TextView) view.findViewById(R.id.route_detail_title);
        detail_image_layout = (RelativeLayout) view.findViewById(R.id.detail_image_layout);
        route_contact = (ImageView) view.findViewById(R.id.route_contact);
        route_website = (ImageView) view.findViewById(R.id.route_website);
        route_navigation = (ImageView) view.findViewById(R.id.route_navigation);
        layout_website = (LinearLayout) view.findViewById(R.id.layout_website);
        telephone = (TextView) view.findViewById(R.id.telephone);
       picCount= (TextView) view.findViewById(R.id.pic_count);
        email = (TextView) view.findViewById(R.id.email);
        website = (TextView) view.findViewById(R.id.website);
        address = (TextView) view.findViewById(R.id.address);
        desc = (TextView) view.findViewById(R.id.desc);

        // Builds three lines: street and number, then zipcode and city, then the country name.
        address.setText(itemData.get(Integer.parseInt(position)).street+" "+
                itemData.get(Integer.parseInt(position)).streetNumber+"\n"+
                itemData.get(Integer.parseInt(position)).zipcode+" "+itemData.get(Integer.parseInt(position)).city+"\n"+
                itemData.get(Integer.parseInt(position)).countryName);
        route_detail_title.setText(itemData.get(Integer.parseInt(position)).name);
        telephone.setText(itemData.get(Integer.parseInt(position)).telephone);
        email.setText(itemData.get(Integer.parseInt(position)).email);
        desc.setText(itemData.get(Integer.parseInt(position)).Description);
        website.setText(itemData.get(Integer.parseInt(position)).website);
        // An empty website text hides the website row.
        if (website.getText().equals("")) {
            layout_website.setVisibility(View.GONE);
        }
        telephone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        email.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        website.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The website click handler reads the URL back from this tag, not from itemData.
        route_website.setTag(website.getText());
        String longitude = String.valueOf(itemData.get(Integer.parseInt(position)).longitude);
        String latitude =String.valueOf(itemData.get(Integer.parseInt(position)).latitude);
        // The tag holds longitude first: for example, longitude 16.3 and latitude 48.2 become
        // "16.3,48.2". The navigation handler splits it back in that order.
        route_navigation.setTag(longitude+ ","+ latitude);
        close = (ImageView) view.findViewById(R.id.route_detail_close_iv);
        // Close pops the back stack, and the cast requires the host to be a CoreChildKIWIActivity.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((CoreChildKIWIActivity)getActivity()).getSupportFragmentManager().popBackStack();

            }
        });

        detail_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full URL list, images then logo, under ARTICLE_IMAGE_URLS, together
                // with the secondary base color.
                startActivity(new Intent(getActivity(), PreviewActivity.class)
                        .putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList)
                        .putExtra("color", getResources().getColor(R.color.base_color_secondry)));
            }
        });

        route_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phone = itemData.get(Integer.parseInt(position)).telephone;
                // ACTION_DIAL only fills in the number, so the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(intent);
            }
        });

        route_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,WebActivity.class);
                intent.putExtra("loadWebUrl","route");
                intent.putExtra("color", getResources().getColor(R.color.base_color_secondry));
                // loadWebUrl marks the request as a route page, and the URL itself travels in
                // routeurl.
                intent.putExtra("routeurl",String.valueOf(view.getTag()));
                activity.startActivity(intent);
            }
        });

        route_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tag holds "longitude,latitude"
                String coordinate[] = String.valueOf(view.getTag()).split(",");
                String longitude = coordinate[0];
                String latitude = coordinate[1];
                // The destination is written latitude first, the reverse of the tag order. The
                // origin comes from the static coordinates in LocationService.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&origin="+LocationService.curr_latitude+","+LocationService.curr_longitude+"&destination="+latitude+","+longitude+"&amp;z=14&travelmode=walking"));
                // Restricting the intent to the Maps package sends it only to that app.
                intent.setPackage("com.google.android.apps.maps");
                activity.startActivity(intent);
            }
        });

        // The logo always follows the images, so the preview list has one more entry than Images.
        imgUrlList.addAll(itemData.get(Integer.parseInt(position)).Images);
        imgUrlList.add(itemData.get(Integer.parseInt(position)).logo);


        String image_url;
        // With no images the count shows 0, even though the list holds the logo. Otherwise it
        // counts the logo too, so 3 images show 4. The header uses the first image, or the logo
        // when there is none.
        if(itemData.get(Integer.parseInt(position)).Images.size() == 0) {
            picCount.setText("0");
            image_url = itemData.get(Integer.parseInt(position)).logo;
        } else {
            picCount.setText(""+imgUrlList.size());
            image_url = itemData.get(Integer.parseInt(position)).Images.get(0);
        }

        // A final copy so the listener can log which URL finished. The listener's other callbacks
        // do nothing.
        final String finalImage_url = image_url;
        ImageLoader.getInstance().displayImage(image_url,route_detail_imageview,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.e("onLoadingComplete:", " image_url==>> " + finalImage_url);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return view;
    }
}
