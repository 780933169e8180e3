/*
 * Shows a horizontal row of ad images. Each item is inflated from item_ad_esf_list, its ImageView
 * is filled from the ad's imagePath through ImageLoader, and a tap opens the ad's url in
 * CKghBrowserActivity. The ad list is read straight from the reference passed to the constructor,
 * and a null list gives zero items.
 */
package com.alnevan.app.activity.adpater.esf;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.entity.AdInfo;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;

import java.util.List;

/**
 * 广告适配器
 */
public class ESFADAdapter extends RecyclerView.Adapter<ESFADAdapter.AdViewHolder> {

    /**
     * Kept as the list passed in, not copied, so edits made elsewhere appear only after the
     * RecyclerView is told the data changed.
     */
    private List<AdInfo> ads;
    private Context context;
    public  ESFADAdapter(Context context,List<AdInfo> ads){
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so onBindViewHolder is never asked to index into it.
        if (ads != null){
            return ads.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder holder, int position) {

        final AdInfo ad =ads.get(position);
        // With no image path nothing is loaded, and the ImageView is cleared.
        if (StringUtils.isNotEmpty(ad.imagePath)){
            ImageLoader.loadImage(ad.imagePath, holder.imageView);
        } else {
            holder.imageView.setImageDrawable(null);
        }

        // A new listener is set on every bind, so a recycled view opens the url of the ad now
        // bound to it and not the one it showed before.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CKghBrowserActivity.class);
                intent.putExtra("useWapTitle", true);
                // With an empty url the intent is built but never started, so the tap does
                // nothing.
                if (StringUtils.isNotEmpty(ad.url)) {
                    intent.putExtra("url", ad.url);
                    intent.putExtra("haveShare", false);
                    context.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the row layout's root are
        // not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ad_esf_list, null);
        return new AdViewHolder(itemView);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;

        private AdViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
