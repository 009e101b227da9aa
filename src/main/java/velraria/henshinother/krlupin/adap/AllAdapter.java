/*
 * Feeds a grid view from two parallel arrays holding one image resource id and one label per
 * position. The ringtone flag picks which item layout a fresh view is inflated from, while a
 * recycled view is reused as is and only gets its text and image reset.
 */
package velraria.henshinother.krlupin.adap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import velraria.henshinother.krlupin.R;

public class AllAdapter extends BaseAdapter {

    int imgUrl[];
    private LayoutInflater layoutInflater;
    Context context;
    String[] name;
    int ringtone = 0;

    public AllAdapter(int[] img, Context context, String[] name, int ringtone) {
        this.imgUrl = img;
        this.context = context;
        this.name = name;
        this.ringtone = ringtone;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes from the image array, so name needs at least as many entries.
        return imgUrl.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer.
        return imgUrl[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid = null;
        if (convertView == null) {
            // 0 = car grid layout, 1 = ringtone grid layout
            switch (ringtone) {
                case 0:
                    grid = layoutInflater.inflate(R.layout.item_car, null);
                    break;
                case 1:
                    grid = layoutInflater.inflate(R.layout.item_ringtone_grid, null);
                    break;

            }
        } else {
            grid = convertView;
        }

        // Both item layouts need views with the ids tv_grid and img_grid. For example, given
        // nameCar and iconImage, position 2 shows "Advance" with ic_car_advance.
        TextView textView = grid.findViewById(R.id.tv_grid);
        textView.setText(name[position]);

        ImageView imageView = grid.findViewById(R.id.img_grid);
        imageView.setImageResource(imgUrl[position]);

        return grid;
    }
}
