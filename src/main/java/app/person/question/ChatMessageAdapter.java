/*
 * RecyclerView adapter that shows a support conversation as four kinds of rows: user text, system
 * text, user image and system image. getItemViewType picks the kind from the row's user type and
 * whether it has a picture URL or a local image URI. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it by holder class. Image rows load through Glide and, on
 * tap, open an XPopup image viewer that uses the nested GlideImageLoader.
 */
package app.person.question;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMChatBean;

import java.io.File;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the owning screen, which appends to it; the adapter reads it on every bind and
     * count, so each change must be followed by a notify call.
     */
    public List<OMChatBean> messages;

    public ChatMessageAdapter(List<OMChatBean> messages) {
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder class, not the view type. The last branch casts to
        // SystemMessageViewHolder, which holds because onCreateViewHolder builds that holder for
        // every type other than 0, 2 and 3.
        OMChatBean chatBean = this.messages.get(position);
        if (holder instanceof UserMessageViewHolder) {
            UserMessageViewHolder messageHolder = (UserMessageViewHolder) holder;
            messageHolder.messageText.setText(chatBean.getMessage());
        } else if (holder instanceof UserImageViewHolder) {
            UserImageViewHolder imageHolder = (UserImageViewHolder) holder;
            // A remote picture URL wins over a local URI when both are set. The value that was
            // loaded is the one passed to the viewer, so the thumbnail and the full view show one
            // source.
            if (chatBean.getPic() != null) {
                String pic = chatBean.getPic();
                Glide.with(imageHolder.itemView.getContext()).load(pic).into(imageHolder.image);
                imageHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped ImageView is handed to the viewer as its source view, and the
                        // save button is hidden.
                        new XPopup.Builder(view.getContext()).asImageViewer((ImageView) view, pic, new GlideImageLoader())
                                .isShowSaveButton(false).show();
                    }
                });
            } else if (chatBean.getImageUri() != null) {
                Uri imageUri = chatBean.getImageUri();
                Glide.with(imageHolder.itemView.getContext()).load(imageUri).into(imageHolder.image);
                imageHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new XPopup.Builder(view.getContext()).asImageViewer((ImageView) view, imageUri, new GlideImageLoader())
                                .isShowSaveButton(false).show();
                    }
                });
            }
        } else if (holder instanceof SystemImageViewHolder) {
            SystemImageViewHolder imageHolder = (SystemImageViewHolder) holder;
            // System image rows use the same URL-before-URI order as user image rows.
            if (chatBean.getPic() != null) {
                String pic = chatBean.getPic();
                Glide.with(imageHolder.itemView.getContext()).load(pic).into(imageHolder.image);
                imageHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new XPopup.Builder(view.getContext()).asImageViewer((ImageView) view, pic, new GlideImageLoader())
                                .isShowSaveButton(false).show();
                    }
                });
            } else if (chatBean.getImageUri() != null) {
                Uri imageUri = chatBean.getImageUri();
                Glide.with(imageHolder.itemView.getContext()).load(imageUri).into(imageHolder.image);
                Glide.with(imageHolder.itemView.getContext()).load(chatBean.getImageUri()).into(imageHolder.image);
                imageHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new XPopup.Builder(view.getContext()).asImageViewer((ImageView) view, imageUri, new GlideImageLoader())
                                .isShowSaveButton(false).show();
                    }
                });
            }
        } else {
            SystemMessageViewHolder messageHolder = (SystemMessageViewHolder) holder;
            messageHolder.messageText.setText(chatBean.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // 0: user text, 1: system text, 2: user image, 3: system image
    @Override
    public int getItemViewType(int position) {
        OMChatBean chatBean = messages.get(position);
        // User type 0 is the user side, and any other value, not only 1, is treated as system. A
        // row counts as an image when either a picture URL or an image URI is set; e.g. user type
        // 1 with a URL gives 3.
        if (chatBean.getUserType() == 0) {
            if (chatBean.getPic() == null && chatBean.getImageUri() == null) {
                return 0;
            }
            return 2;
        }
        if (chatBean.getPic() == null && chatBean.getImageUri() == null) {
            return 1;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // Type 1 and any unexpected type fall through to the system text layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.m_view_my_question_info_user_list_item, parent, false);
            holder = new UserMessageViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.m_view_my_question_info_user_image_list_item, parent, false);
            holder = new UserImageViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.m_view_my_question_info_system_image_list_item, parent, false);
            holder = new SystemImageViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.m_view_my_question_info_system_list_item, parent, false);
            holder = new SystemMessageViewHolder(view);
        }
        return holder;
    }

    /**
     * Connects XPopup's image viewer to Glide: getImageFile downloads the source to a file, and
     * loadImage draws it into the viewer's ImageView.
     */
    public static class GlideImageLoader implements XPopupImageLoader {
        @Override
        public File getImageFile(Context context, Object uri) {
            try {
                // submit().get() blocks the calling thread until the download finishes; any
                // failure is printed and returned to the caller as null.
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void loadImage(int position, Object uri, ImageView imageView) {
            // An override of Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the viewer gets the
            // image at full size instead of scaled to the view.
            Glide.with(imageView).load(uri).apply(new RequestOptions().override(Integer.MIN_VALUE)).into(imageView);
        }
    }

    /**
     * Each holder looks up one child view by id. Both image holders use the same id, as do both
     * text holders, so each layout must define it.
     */
    public static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.question_message_text);
        }
    }

    public static class SystemImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public SystemImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.question_image);
        }
    }

    public static class UserImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public UserImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.question_image);
        }
    }

    public static class UserMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;

        public UserMessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.question_message_text);
        }
    }
}
