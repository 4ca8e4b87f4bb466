/*
 * Lists subscription offers and runs the purchase flow for them. getView shows each plan's title,
 * formatted price and description; for a plan in use it hides the button and price and shows a
 * check mark instead. Tapping subscribe disables the button and hands the plan to the hosting
 * CoreChildKIWIActivity, with this adapter as the purchase listener. onPurchaseFinished refreshes
 * the rows and shows an alert, which for success or an already owned plan gets this adapter as its
 * click listener. onSubscribeAlertClicked then sends a magazine-subscribe request whose result
 * comes back to onMagazineSubscribed.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter implements OnPurchaseFinishListener,
        OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {

    Context mContext;
    LayoutInflater inflater;
    List<SubscriptionDto> subscriptionList;
    String[] subscriptionTitle;

    /**
     * inflater stays null when mContext is null, so getView needs a non-null context. Click
     * handling also needs mContext to be a CoreChildKIWIActivity.
     */
    public SubscriptionAdapter(Context mContext, List<SubscriptionDto> subscriptionList,
                               String[] subscriptionTitle) {
        super();

        this.mContext = mContext;
        if (mContext != null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        this.subscriptionList = subscriptionList;
        this.subscriptionTitle = subscriptionTitle;
    }

    @Override
    public int getCount() {
        return subscriptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return subscriptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        SubscriptionViewHolder mHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.subscription_row, parent, false);
            mHolder = new SubscriptionViewHolder();
            mHolder.titleTv = (TextView) view
                    .findViewById(R.id.subscription_title_tv);
            mHolder.priceTv = (TextView) view.findViewById(R.id.price_tv);
            mHolder.descriptionTv = (TextView) view
                    .findViewById(R.id.description_tv);
            mHolder.subscribeBtn = (Button) view
                    .findViewById(R.id.subscribe_btn);
            mHolder.checkIv = (ImageView) view.findViewById(R.id.check_iv);

            view.setTag(mHolder);
        } else
            mHolder = (SubscriptionViewHolder) view.getTag();

        // Re-enables the button on every bind, undoing the setEnabled(false) from a tap. Because
        // onPurchaseFinished calls notifyDataSetChanged, which rebinds rows, buttons become
        // tappable again after each purchase attempt.
        mHolder.subscribeBtn.setEnabled(true);

        mHolder.titleTv.setText(subscriptionList.get(pos).subscriptionTitle);

        mHolder.priceTv.setText(CommonUtility.formatPrice(
                subscriptionList.get(pos).price, false));
        mHolder.descriptionTv
                .setText(subscriptionList.get(pos).description);

        mHolder.checkIv.setVisibility(View.GONE);
        mHolder.subscribeBtn.setVisibility(View.VISIBLE);
        mHolder.priceTv.setVisibility(View.VISIBLE);

        // INVISIBLE, unlike GONE, keeps the button and price taking space, so an in-use row keeps
        // the same layout as the others while only the check mark shows.
        if (subscriptionList.get(pos).isInUse) {
            mHolder.checkIv.setVisibility(View.VISIBLE);
            mHolder.subscribeBtn.setVisibility(View.INVISIBLE);
            mHolder.priceTv.setVisibility(View.INVISIBLE);
        } else {
            mHolder.checkIv.setVisibility(View.GONE);
            mHolder.subscribeBtn.setVisibility(View.VISIBLE);
            mHolder.priceTv.setVisibility(View.VISIBLE);
        }

        // mHolder is assigned in two branches, so it is not effectively final, and the anonymous
        // listener needs a final copy to capture.
        final SubscriptionViewHolder finalHolder = mHolder;

        mHolder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a second tap on the same row from starting another
                // purchase flow until a rebind enables the button again.
                finalHolder.subscribeBtn.setEnabled(false);
                ((CoreChildKIWIActivity) mContext).launchSubscriptionFlow(
                        subscriptionList.get(pos), SubscriptionAdapter.this);
            }
        });

        return view;

    }

    class SubscriptionViewHolder {
        TextView titleTv;
        TextView priceTv;
        TextView descriptionTv;
        Button subscribeBtn;
        ImageView checkIv;

        public SubscriptionViewHolder() {

        }
    }

    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto subDto, int msgVal, String title, String message) {
        // Runs before any alert and for every msgVal, so rows rebind, subscribe buttons are
        // re-enabled and any changed isInUse values show.
        notifyDataSetChanged();

        // 0: purchase successful, 1: unknown error, 7: already owned
        switch (msgVal) {

            // Passes this adapter as the OnSubscribeAlertClickListener, together with the DTO,
            // title and message, so onSubscribeAlertClicked can receive them.
            case 0:
                CommonUtility.showAlert(mContext,
                        mContext.getString(R.string.purchase_success_title),
                        mContext.getString(R.string.purchase_success_message), SubscriptionAdapter.this, subDto, title, message);
                break;
            // This code shows a plain alert with no listener attached; any msgVal other than 0, 1
            // or 7 shows no alert at all.
            case 1:
                Log.e("SubscriptionAdapter", "onPurchaseFinished: ");
                CommonUtility.showAlert(mContext,
                        mContext.getString(R.string.purchase_error_title),
                        mContext.getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showAlert(mContext,
                        mContext.getString(R.string.purchase_error_title),
                        mContext.getString(R.string.already_owned), SubscriptionAdapter.this, subDto, title, message);
                break;

        }
    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subDto, String title, String message) {
        // Without a connection only a no-internet alert appears and no request is sent.
        if (InternetUtility.isInternetAvailable(mContext)) {
            Long id = 0l;

            // A plan with options is subscribed by its first option's id, so options with ids 42
            // and 43 give id 42. With null or empty options the id falls back to subscriptionId,
            // and both id arguments to the URL builder then carry the same value.
            if (subDto.options != null && subDto.options.size() > 0) {
                id = subDto.options.get(0).id;
            } else {
                id = subDto.subscriptionId;
            }

            // The URL is built from the context, the core setup's store key, the plan's
            // subscriptionId, the chosen id, and the alert's title and message. The result goes to
            // onMagazineSubscribed because this adapter is passed as the listener.
            Subscription.subscribeMagazine(CoreApiConstants.getMagazineSubscribeUrl(mContext, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subDto.subscriptionId, id, title, message), SubscriptionAdapter.this);
        } else {
            CommonUtility.showAlert(mContext,
                    mContext.getString(R.string.no_internet_title),
                    mContext.getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto loginDto) {
        // A null result or a false status ends silently; only a true status shows the toast.
        if (loginDto != null) {
            if (loginDto.status == true) {
                CommonUtility.showToast(mContext, "Magazine is subscribed");
            }
        }
    }
}
