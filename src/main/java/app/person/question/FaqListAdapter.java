/*
 * RecyclerView adapter for the FAQ list, with one title row per entry. Each bind attaches a new
 * click listener that holds this adapter and the entry, and that listener reads the adapter's
 * listener field when a row is clicked. The listener interface is a marker with no methods, and a
 * null listener makes rows ignore clicks.
 */
package app.person.question;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMFaqListBean;

import java.util.List;

public class FaqListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; getItemCount reads its size directly, so it must not be null.
     */
    public List<OMFaqListBean.DataBean> faqs;
    public ItemClickListener listener;

    public FaqListAdapter(List<OMFaqListBean.DataBean> faqs, ItemClickListener listener) {
        this.faqs = faqs;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_question_list_item, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaqViewHolder faqHolder = (FaqViewHolder) holder;
        OMFaqListBean.DataBean faq = this.faqs.get(position);
        String faqTitle = faq.getTitle();
        faqHolder.title.setText(faqTitle);
        // A new listener on every bind keeps the click tied to the entry a recycled row now shows.
        faqHolder.itemView.setOnClickListener(new FaqItemClickListener(this, faq));
    }

    @Override
    public int getItemCount() {
        return this.faqs.size();
    }


    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public FaqViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.question_title);
        }
    }

    public interface ItemClickListener {
    }
}
