/*
 * Shows the pack list and opens DetailActivity for a tapped row, passing the row's position in
 * EXTRA_POSITION so the detail page builds the matching FragmentFactory fragment.
 */
package com.dorreto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorreto.R;

/**
 * The list of the packs; a pack opens its page in DetailActivity.
 */
public class ShopActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ListView shopList = findViewById(R.id.shop_list);
        shopList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailActivity.class);
        // The raw position is the only link between rows and pages, so the list order must match
        // FragmentFactory's numbering.
        intent.putExtra(DetailActivity.EXTRA_POSITION, position);
        startActivity(intent);
    }
}
