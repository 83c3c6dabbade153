/*
 * Binds a list of Data records to rows inflated from item_title for a RecyclerView. The context
 * passed in must be the LivePushActivity, because a row tap casts it and hands that activity the
 * record's title, id and push server before asking it to hide the list. Thumbnails are downloaded
 * through PushUtil with the token the adapter was built with. Each bind of a row with an image URL
 * starts its own thread, and the decoded bitmap is posted back to that row's image view.
 */
package com.evneren.livepush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The title list: each pending live with its thumbnail. Tapping one hands it to the activity and
 * hides the list.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
    private final Context context;
    /**
     * Not final because update replaces the whole list; binding and getItemCount read whichever
     * list is current.
     */
    private ArrayList<Data> data;
    private final String token;

    public Adapter(Context context, ArrayList<Data> data, String token) {
        this.context = context;
        this.data = data;
        this.token = token;
    }

    /**
     * Swaps in the caller's list as given and redraws every row, rather than merging changes.
     */
    public void update(ArrayList<Data> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_title, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Data d = data.get(position);
        holder.title.setText(d.title);
        // Reset to the placeholder first, so a reused row shows no earlier thumbnail while the new
        // one loads, or when the record has no image URL.
        holder.img.setImageResource(R.drawable.placeholder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePushActivity activity = (LivePushActivity) context;
                activity.setLiveTitle(d.title);
                activity.setLiveId(d.liveId);
                activity.setServer(d.server);
                activity.hideList(v);
            }
        });
        // Records without an image URL keep the placeholder and start no thread.
        if (d.imgUrl == null) return;
        // The thumbnail is fetched off the main thread; a failed one leaves the placeholder.
        new Thread("thumbnail") {
            @Override
            public void run() {
                try {
                    byte[] bytes = PushUtil.read(PushUtil.open(d.imgUrl, token));
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // decodeByteArray returns null for bytes it cannot decode, so such a response
                    // also leaves the placeholder.
                    if (bitmap != null) {
                        // View changes must run on the main thread, hence the post to the image
                        // view from the worker.
                        holder.img.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.img.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView img;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            img = itemView.findViewById(R.id.item_img);
        }
    }
}
