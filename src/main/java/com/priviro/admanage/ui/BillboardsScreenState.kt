/*
 * Each function reads or replaces the value of one Compose MutableState holding an Int, String,
 * Boolean or nullable Billboard. A reader returns state.value and a writer assigns it, so a later
 * read sees the new value and any composition that read the state is scheduled to recompose. The
 * functions keep no state of their own: the caller owns each MutableState, and the calls can run
 * in any order. Being private and top-level, they can only be called from within this file.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.Billboard

// Small readers and writers for the compose state that the billboard editor and
// the billboards list screen keep between recompositions.

private fun readBillboardEditorInt13(state: MutableState<Int>): Int = state.value

/**
 * Any Int is accepted with no range check. Under the structural-equality policy that
 * mutableStateOf uses by default, writing a value equal to the current one does not count as a
 * change, so no recomposition follows.
 */
private fun writeBillboardEditorInt14(state: MutableState<Int>, value: Int) { state.value = value }

/**
 * Reading value inside a composable subscribes that composition to later writes. Reading it
 * outside one, such as in a click handler, just returns the current string without subscribing.
 */
private fun readBillboardEditorText16(state: MutableState<String>): String = state.value

private fun readBillboardEditorText19(state: MutableState<String>): String = state.value

private fun readBillboardEditorText22(state: MutableState<String>): String = state.value

private fun readBillboardEditorText25(state: MutableState<String>): String = state.value

private fun readBillboardEditorText28(state: MutableState<String>): String = state.value

private fun readBillboardEditorText31(state: MutableState<String>): String = state.value

private fun readBillboardEditorText35(state: MutableState<String>): String = state.value

private fun readBillboardEditorText38(state: MutableState<String>): String = state.value

private fun readBillboardEditorText41(state: MutableState<String>): String = state.value

private fun readBillboardEditorText45(state: MutableState<String>): String = state.value

private fun readBillboardEditorText49(state: MutableState<String>): String = state.value

private fun readBillboardEditorText52(state: MutableState<String>): String = state.value

private fun readBillboardEditorText56(state: MutableState<String>): String = state.value

private fun readBillboardEditorText60(state: MutableState<String>): String = state.value

private fun readBillboardEditorText64(state: MutableState<String>): String = state.value

private fun readBillboardEditorText67(state: MutableState<String>): String = state.value

private fun readBillboardEditorFlag70(state: MutableState<Boolean>): Boolean = state.value

/**
 * The flag reader above returns whatever was last written here, or by any other code holding the
 * same state object.
 */
private fun writeBillboardEditorFlag71(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readBillboardEditorText73(state: MutableState<String>): String = state.value

private fun readBillboardEditorText76(state: MutableState<String>): String = state.value

/**
 * Null is accepted and stored, so this state can be cleared as well as set. The Billboard is
 * stored by reference: later changes to that object's own mutable properties, if it has any, do
 * not count as a write to this state.
 */
private fun writeBillboardsScreenBillboard5(state: MutableState<Billboard?>, value: Billboard?) { state.value = value }

/**
 * Does the same assignment as the writer above, onto whichever separate state object the caller
 * passes in.
 */
private fun writeBillboardsScreenBillboard8(state: MutableState<Billboard?>, value: Billboard?) { state.value = value }

/**
 * Text writers store the string exactly as given, including an empty one, with no trimming or
 * validation.
 */
private fun writeBillboardEditorText17(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText20(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText23(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText26(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText29(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText32(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText36(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText39(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText42(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText46(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText50(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText53(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText57(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText61(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText65(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText68(state: MutableState<String>, value: String) { state.value = value }

private fun writeBillboardEditorText74(state: MutableState<String>, value: String) { state.value = value }

/**
 * Like every writer here, this returns Unit, so callers read the new value back through the
 * matching reader rather than from this call.
 */
private fun writeBillboardEditorText77(state: MutableState<String>, value: String) { state.value = value }
