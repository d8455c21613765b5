/*
 * Renders the body of one customer's card in a padded column: the name, a code and industry line,
 * then labelled rows for contact, phone, email and contract count. For admins it adds delete and
 * edit buttons. These buttons remove or edit nothing themselves. They only write to the
 * MutableState holders passed in by the caller, which reacts to those values.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Customer
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.slate

/**
 * The three MutableState fields belong to the caller. This class only ever writes to them and
 * never reads them.
 */
internal class CustomerCardContent(
    private val customer: Customer,
    private val vm: AppViewModel,
    private val deleting: MutableState<Customer?>,
    private val target: MutableState<Customer?>,
    private val editorOpen: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(appCardScope: ColumnScope) {
        Column(modifier = Modifier.padding(Dimens.cardPad)) {
            Text(customer.name, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text("${customer.code} · ${customer.industry}", color = slate, fontSize = 12.sp)
            Spacer(Modifier.height(6.dp))
            KV(stringResource(R.string.common_contact), customer.contactPerson)
            KV(stringResource(R.string.common_phone), customer.phone)
            KV(stringResource(R.string.common_email), customer.email)
            KV(stringResource(R.string.cus_contracts), customer.contractCount.toString())
            // Delete and edit actions are only offered to admins
            if (vm.user?.isAdmin == true) {
                RowActions {
                    // This only marks the customer as pending deletion. Nothing is removed here.
                    DangerOutlineButton(stringResource(R.string.delete)) { deleting.value = customer }
                    Spacer(Modifier.width(8.dp))
                    OutlineButton(stringResource(R.string.edit)) {
                        // A non-null target marks this as an edit of this customer, whereas
                        // OpenNewCustomerEditor sets target to null.
                        target.value = customer; editorOpen.value = true
                    }
                }
            }
        }
    }
}
