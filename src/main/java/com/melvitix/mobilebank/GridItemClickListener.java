/*
 * Click handler for the bank grid. Until an AddIp preference is stored, any tap asks for one
 * through promptAddIp. After that, the last cell opens BankInformationActivity. Every other cell
 * opens MainActivity with the chosen bank's URL, rewritten according to the mbversion preference,
 * along with the stored IP.
 */
package com.melvitix.mobilebank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvitix.core.common.BankItem;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final GridViewActivity gridActivity;

    GridItemClickListener(GridViewActivity gridActivity) {
        this.gridActivity = gridActivity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position in bankList is handled apart from the others and opens
        // BankInformationActivity with displayItem set to the list size.
        if (position == this.gridActivity.bankList.size() - 1) {
            if (this.gridActivity.prefs.getString("AddIp", "IsNull").equals("IsNull")) {
                this.gridActivity.promptAddIp();
            } else {
                Intent intent1 = new Intent(this.gridActivity, BankInformationActivity.class);
                intent1.putExtra("displayItem", this.gridActivity.bankList.size());
                this.gridActivity.startActivity(intent1);
            }
        } else if (this.gridActivity.prefs.getString("AddIp", "IsNull").equals("IsNull")) {
            this.gridActivity.promptAddIp();
        } else {
            Intent intent1 = new Intent(this.gridActivity, MainActivity.class);
            BankItem bank = this.gridActivity.bankList.get(position);
            String dirtyUrl = bank.url;
            // Only the first "pmbweb" is rewritten: with mbversion 1, ".../pmbweb/login" becomes
            // ".../pmbweb3/login". Values outside 0 to 3 leave the URL unchanged, and 0 is the
            // default when the preference is unset.
            switch (this.gridActivity.prefs.getInt("mbversion", 0)) {
                case 0:
                    dirtyUrl = dirtyUrl.replaceFirst("pmbweb", "pmbweb4");
                    break;
                case 1:
                    dirtyUrl = dirtyUrl.replaceFirst("pmbweb", "pmbweb3");
                    break;
                case 2:
                    dirtyUrl = dirtyUrl.replaceFirst("pmbweb", "pmbweb2");
                    break;
                case 3:
                    dirtyUrl = dirtyUrl.replaceFirst("pmbweb", "pmbweb1");
                    break;
            }
            System.out.println("bankUrlDirty->" + dirtyUrl);
            intent1.putExtra("bankUrl", dirtyUrl);
            intent1.putExtra("bankIp", this.gridActivity.prefs.getString("AddIp", "IsNull"));
            this.gridActivity.startActivity(intent1);
        }
    }
}
