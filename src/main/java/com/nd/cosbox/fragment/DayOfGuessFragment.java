/*
 * Wraps a Dialog, not a Fragment, that lists Match items through a NewGameBetAdapter. The
 * constructor builds the whole dialog at once, so the context must be able to host a dialog.
 * showDialog hands the adapter its list and shows the dialog. On the first showing with a
 * logged-in game user, it also stores a marker through CommonUtils. The dialog closes on a tap on
 * its root view, a tap outside it, or the adapter calling CallBack.refresh.
 */
package com.nd.cosbox.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.NewGameBetAdapter;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DayOfGuessFragment {

    private Dialog dialog;

    private ListView listView;

    private Context mContext;

    private List<Match> list = new ArrayList<>();

    private NewGameBetAdapter adapter;

    public DayOfGuessFragment(Context context) {
        mContext = context;
        init();
    }


    public void init() {
        dialog = new Dialog(mContext, R.style.dialog_style);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.fragment_day_guess, null);
        listView = (ListView) view.findViewById(R.id.listview);

        // The adapter's refresh callback only dismisses this dialog.
        adapter = new NewGameBetAdapter(CosApp.requestQueue, false, new CallBack() {
            @Override
            public void refresh() {
                dialog.dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(adapter);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Order matters: Dialog.setCanceledOnTouchOutside(true) turns cancelable back on, so after
        // both calls the back key can also close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
    }


    public void showDialog(FragmentActivity activity, List<Match> mlist, boolean isFirstTime) {
        if (activity == null) return;
        if (adapter == null) return;

        // The adapter gets the caller's list directly; the field list is not used for it.
        adapter.setList(mlist);
        dialog.show();
        // The stored value is "<currentTimeMillis>,<uid>". It is written only when isFirstTime is
        // true and a game user exists.
        if (isFirstTime && CosApp.getGameUser()!=null) {

            CommonUtils.setShowDayGuess(activity, System.currentTimeMillis() + "," + CosApp.getGameUser().getUid());
        }
    }


    /**
     * Lets NewGameBetAdapter ask its owner to react; in this class refresh dismisses the dialog.
     */
    public interface CallBack {

        public void refresh();
    }
}
