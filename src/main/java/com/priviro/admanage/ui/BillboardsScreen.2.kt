package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.Billboard
import com.priviro.admanage.data.fmtMoney
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.Income
import com.priviro.admanage.ui.theme.Muted
import com.priviro.admanage.ui.theme.Slate

// Draws one billboard as a card: a thumbnail, the code and status, the name,
// location, size and monthly price, plus edit and delete buttons for admins.
@Composable
private fun BillboardRow(
    bb: Billboard,
    symbol: String,
    isAdmin: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    AppCard {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ThumbImage(Api.imageUrl(bb.cover), Modifier.size(56.dp))
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The code takes the remaining width so the status chip stays pinned to
                        // the right edge.
                        Text(bb.code, fontWeight = FontWeight.Bold, fontSize = 15.sp, modifier = Modifier.weight(1f))
                        StatusChip(bbStatusText(bb.status), bbStatusColor(bb.status))
                    }
                    // A blank name is skipped so no empty line takes up space under the code.
                    if (bb.name.isNotBlank()) Text(bb.name, fontSize = 13.sp, color = Slate)
                    Text(bb.locationText, fontSize = 12.sp, color = Muted)
                    // Only a sides value of exactly 2 counts as double-faced; any other value,
                    // including 0 or unexpected numbers, shows the single-face label.
                    val faces = if (bb.sides == 2) stringResource(R.string.bb_double_face) else stringResource(R.string.bb_single_face)
                    // The lit flag is compared to 1, so any other value reads as not lit.
                    val lit = if (bb.lit == 1) stringResource(R.string.bb_lit_yes) else stringResource(R.string.bb_lit_no)
                    // The size, faces, lighting and material share one line joined by " · " and "
                    // / ". An empty material still leaves a trailing separator.
                    Text(bb.sizeText + " · " + faces + " / " + lit + " · " + bb.material, fontSize = 12.sp, color = Slate)
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.bb_monthly_price), fontSize = 11.sp, color = Muted)
                    MoneyText(fmtMoney(bb.monthlyPrice, symbol), Income)
                }
                // Edit and delete appear only for admins; others see the price alone, which then
                // fills the row.
                if (isAdmin) {
                    OutlineButtonX(stringResource(R.string.edit), onEdit)
                    Spacer(Modifier.width(Dimens.gapSm))
                    DangerOutlineButton(stringResource(R.string.delete), onDelete)
                }
            }
        }
    }
}
