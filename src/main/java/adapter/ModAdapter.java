package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatra.texturesmcpe.R;
import com.jaltatra.texturesmcpe.model.Mod;

import java.util.List;

/**
 * Shows each mod's preview and name, with a premium mark on premium ones; a tap reports the
 * mod's position.
 */
public class ModAdapter extends RecyclerView.Adapter<ModAdapter.ModViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int index, View view);
    }

    private final List<Mod> mods;
    private OnItemClickListener onItemClickListener;

    public ModAdapter(List<Mod> mods) {
        // The list is held as given, not copied. Changes to it show only after a notify call on
        // this adapter.
        this.mods = mods;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ModViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mod, parent, false);
        return new ModViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ModViewHolder holder, int position) {
        Mod mod = mods.get(position);
        holder.image.setImageResource(mod.getImage());
        holder.name.setText(mod.getName());
        // Both states are set every time because holders are reused. GONE means non-premium rows
        // reserve no space for the mark.
        holder.premium.setVisibility(mod.isPremium() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still works.
                // Without one, clicks do nothing.
                if (onItemClickListener != null) {
                    // The position is read when clicked, not taken from onBindViewHolder, so it
                    // stays right after items move. It is RecyclerView.NO_POSITION once the holder
                    // is unbound.
                    onItemClickListener.onItemClick(holder.getBindingAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mods.size();
    }

    static class ModViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView premium;

        ModViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.modImage);
            name = itemView.findViewById(R.id.modName);
            premium = itemView.findViewById(R.id.modPremium);
        }
    }
}
