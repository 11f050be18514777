/*
 * Builds a plain list in code, asks the service for the user's institutes on create, and fills the
 * list from the reply. A tap remembers the institute and requests the switch. The switch reply
 * arrives in the same callback, where it updates and saves the user before the screen moves on.
 * Both replies are told apart by their request type.
 */
package com.rentalio.kitaboocloud;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.SwitchInstituteResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a user who belongs to several institutes pick one (after sign-in, extra isFromSignIn): the institutes come
 * from the service ({@code callFetchInstitute}); the pick switches the user to that institute
 * ({@code callSwitchInstitute}), stores the institute's token, reference id and name, and opens the bookshelf.
 */
public class InstituteListActivity extends AppCompatActivity implements IServiceResponseListener {

    /**
     * Kept in the same order as the adapter's names, so one list position indexes both.
     */
    private final List<FetchInstituteListResponse.data> institutes = new ArrayList<>();
    private ArrayAdapter<String> namesAdapter;
    /**
     * Set on tap and read when the switch reply arrives; it stays null until the first tap.
     */
    private FetchInstituteListResponse.data selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setBackgroundColor(Color.WHITE);
        namesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(namesAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A second tap before the reply replaces the choice, and the reply is then applied to
            // the latest institute chosen.
            selected = institutes.get(position);
            KitabooServiceAPI.getObject().getServiceAdapter().callSwitchInstitute(
                    UserController.getInstance(this).getUserVO().getToken(), this, selected.getPartnerReferenceId());
        });
        setContentView(list);
        // The user's current token authorizes the fetch; the reply comes back through
        // requestCompleted.
        KitabooServiceAPI.getObject().getServiceAdapter().callFetchInstitute(
                UserController.getInstance(this).getUserVO().getToken(), this, 0);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // Replies that arrive while the screen is closing are dropped.
        if (isFinishing()) {
            return;
        }
        if (Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST.equals(response.getResponseRequestType())) {
            // Both lists are cleared together, so a repeated fetch never leaves them out of step.
            institutes.clear();
            namesAdapter.clear();
            List<?> list = ((FetchInstituteListResponse) response).getInstituteList();
            // A null list shows an empty screen instead of failing.
            if (list != null) {
                for (Object item : list) {
                    FetchInstituteListResponse.data institute = (FetchInstituteListResponse.data) item;
                    institutes.add(institute);
                    namesAdapter.add(institute.getPartnerName());
                }
            }
            namesAdapter.notifyDataSetChanged();
        } else if (Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST.equals(response.getResponseRequestType()) && selected != null) {
            UserVO user = UserController.getInstance(this).getUserVO();
            // The switch reply's token replaces the old one, and the user row is saved with it, so
            // later sessions use the new institute.
            user.setToken(((SwitchInstituteResponse) response).getUserToken());
            user.setUserPartnerID(selected.getPartnerReferenceId());
            DBController.getInstance(this).getManager().insertUser(user);
            // Keys are prefixed by the server user id: id 42 gives "42_partnerReferenceId_pref"
            // and "42_partnerNameId", so several users on one device keep separate choices.
            String key = String.valueOf(user.getUserServerID());
            getSharedPreferences("partnerReferenceId", MODE_PRIVATE).edit()
                    .putString(key + "_partnerReferenceId_pref", selected.getPartnerReferenceId()).apply();
            getSharedPreferences("partnerName", MODE_PRIVATE).edit()
                    .putString(key + "_partnerNameId", selected.getPartnerName()).apply();
            startActivity(new Intent(this, BookShelfActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // Finishing removes this screen, so back from the bookshelf does not return to the
            // list.
            finish();
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        // An error without a message shows nothing and leaves the list as it was.
        if (exception != null && exception.getMessage() != null) {
            Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
