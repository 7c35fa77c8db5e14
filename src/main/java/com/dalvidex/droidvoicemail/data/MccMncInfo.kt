/*
 * Gives a list of MccMncEntity records its own concrete type.
 */
package com.dalvidex.droidvoicemail.data

class MccMncInfo : ArrayList<MccMncEntity>()
