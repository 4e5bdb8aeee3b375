/*
 * Keeps app settings and session data in the private SharedPreferences file named meeting, plus
 * one login record kept in Hawk, all exposed as properties and functions of the companion object.
 * getInstance must run once with a Context before any other member is used, since every member
 * except dataLogin reaches the file through instance!! and throws while instance is null. Each
 * SharedPreferences setter takes a fresh Editor and commits at once, so the write is on disk
 * before the setter returns, while each del function removes one key and returns the commit
 * result. Objects and lists are stored as Gson JSON text and parsed again on every read, whereas
 * strings, ints and booleans fall back to a fixed default when their key is absent.
 */
package com.mivovel.meeting.service

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk
import com.mivovel.hospital.models.receive.M_Login
import com.mivovel.hospital.models.receive.daraBuildingLogStaff
import com.mivovel.hospital.models.receive.daraPlaceLogStaff
import com.mivovel.hospital.models.receive.dataStaff
import com.mivovel.hospital.models.receive.staff
import com.mivovel.meeting.model.M_InputIdStudent
import com.mivovel.meeting.model.M_getToPrinter
import com.mivovel.meeting.model.receive.M_EndPointDataBuilding
import com.mivovel.meeting.model.receive.M_EndPointStaffLogin
import com.mivovel.meeting.model.receive.M_EndPointUserLogin
import com.pridatia.helper.Constant

/**
 * Holds only the Context used to open the preferences file; all values live in that file, so the
 * companion members read and write through the single stored instance instead of keeping fields of
 * their own.
 */
class GlobalVar(private val context: Context) {
    /**
     * Looked up by name on every access; Android returns one cached SharedPreferences object per
     * name within a process, so repeated lookups see each other's writes.
     */
    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences("meeting", Context.MODE_PRIVATE)

    /**
     * Every read of this property calls edit() and yields a new Editor; a chain such as
     * editor.putString(...).commit() works because putString returns that same Editor, but two
     * separate reads of editor never share pending changes.
     */
    private val editor: SharedPreferences.Editor
        get() = sharedPreferences.edit()

    companion object {

        // Public and mutable; stays null until getInstance runs, and every accessor below depends
        // on it being set.
        var instance: GlobalVar? = null

        // Creates the object on the first call only; later calls ignore their context argument and
        // return the object built with the first Context.
        fun getInstance(context: Context): GlobalVar {
            if (instance == null) {
                instance = GlobalVar(context)
            }
            return instance as GlobalVar
        }

        // Reads Constant.SERVER_PRODUCTION when no mode has been stored, so the !! cannot fail for
        // an absent key.
        var serverMode: String
            get() = instance!!.sharedPreferences.getString(Constant.PREF_SERVER_MODE, Constant.SERVER_PRODUCTION)!!
            set(serverMode) {
            // commit() writes synchronously and returns whether the write succeeded; the setters
            // throughout this object discard that result.
            instance!!.editor.putString(Constant.PREF_SERVER_MODE, serverMode).commit()
        }

        // The setter accepts null, and in Android putString with a null value acts like remove, so
        // setting null makes the getter return the empty default again.
        var userLogin: String?
            get() = instance!!.sharedPreferences.getString(Constant.userLogin,"")
            set(value) {
                instance!!.editor.putString(Constant.userLogin, value).commit()
            }

        // The editor is read once into a local because each access to instance!!.editor gives a
        // new Editor, and a remove on one followed by commit on another would leave the key in
        // place; every del function below follows this pattern.
        fun delUserLogin(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.userLogin)
            return editor.commit()
        }

        // Reads -1 when no id has been stored, rather than the 0 used by most other int values
        // here.
        var userId: Int
            get() = instance!!.sharedPreferences.getInt(Constant.userId,-1)
            set(value) {
                instance!!.editor.putInt(Constant.userId, value).commit()
            }

        // Uses a literal key instead of a Constant, as do reAlertDialogOK, reStatusLogin,
        // hasErrClickValue, dataBuildingName, mCheckSizedata and the four JSON string values, so
        // changing the literal would hide values already saved under the old key.
        var reStatusNet: String
            get() = instance!!.sharedPreferences.getString("reStatusNet","")!!
            set(value) {
                instance!!.editor.putString("reStatusNet", value).commit()
            }

        var reAlertDialogOK: String
            get() = instance!!.sharedPreferences.getString("alertDialogOK","")!!
            set(value) {
                instance!!.editor.putString("alertDialogOK", value).commit()
            }

        // The property name and the key differ: the value lives under LOGINSELF, the same key
        // delReStatusLogin removes.
        var reStatusLogin: String
            get() = instance!!.sharedPreferences.getString("LOGINSELF", "")!!
            set(value) {
                instance!!.editor.putString("LOGINSELF", value).commit()
            }

        fun delReStatusLogin(): Boolean {
            val editor = instance!!.editor
            editor.remove("LOGINSELF")
            return editor.commit()
        }

        var userStaffLogin: String
            get() = instance!!.sharedPreferences.getString(Constant.userStaffLogin,"")!!
            set(value) {
                instance!!.editor.putString(Constant.userStaffLogin, value).commit()
            }

        fun delUserStaffLogin(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.userStaffLogin)
            return editor.commit()
        }
        // Stored as given, next to userStaffLogin; clearALL removes both along with profileStaff.
        var passStaffLogin: String
            get() = instance!!.sharedPreferences.getString(Constant.passStaffLogin,"")!!
            set(value) {
                instance!!.editor.putString(Constant.passStaffLogin, value).commit()
            }

        fun delPassStaffLogin(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.passStaffLogin)
            return editor.commit()
        }



        // Reads an empty string when absent; delCheckDataCapacityTypes brings it back to that
        // state.
        var checkDataCapacityTypes: String
            get() = instance!!.sharedPreferences.getString(Constant.MEndPointDataCapacityTypes, "")!!
            set(value) {
                instance!!.editor.putString(Constant.MEndPointDataCapacityTypes, value).commit()
            }

        fun delCheckDataCapacityTypes(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.MEndPointDataCapacityTypes)
            return editor.commit()
        }


        // Defaults to the text notDuplicate rather than an empty string, and has no del function,
        // so only an explicit assignment changes what callers see.
        var hasErrClickValue: String
            get() = instance!!.sharedPreferences.getString("hasErrClickValue","notDuplicate")!!
            set(hasErrClickValue) {
                instance!!.editor.putString("hasErrClickValue", hasErrClickValue).commit()
            }

        // Defaults to th when no language has been chosen; after delChangeLangString the getter
        // reports th again.
        var changeLangString: String
            get() = instance!!.sharedPreferences.getString(Constant.changeLangString,"th")!!
            set(value) {
                instance!!.editor.putString(Constant.changeLangString, value).commit()
            }

        fun delChangeLangString(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.changeLangString)
            return editor.commit()
        }

        // The value is written as Gson JSON and parsed on every read, so each get returns a new
        // object; changing fields on that object saves nothing until it is assigned back.
        var profileStaff: M_EndPointStaffLogin
            get() {
                val data =
                    instance!!.sharedPreferences.getString(Constant.LOGINSTAFF, "")
                return Gson().fromJson(data, M_EndPointStaffLogin::class.java)
            }
            set(value) {
                instance!!.editor.putString(Constant.LOGINSTAFF, Gson().toJson(value)).commit()
            }

        fun delProfileStaff(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.LOGINSTAFF)
            return editor.commit()
        }


        // Same JSON round trip as profileStaff, under Constant.LOGINUSER.
        var profileStudent: M_EndPointUserLogin
            get() {
                val data =
                    instance!!.sharedPreferences.getString(Constant.LOGINUSER, "")
                return Gson().fromJson(data, M_EndPointUserLogin::class.java)
            }
            set(value) {
                instance!!.editor.putString(Constant.LOGINUSER, Gson().toJson(value)).commit()
            }

        fun delProfileStudent(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.LOGINUSER)
            return editor.commit()
        }

        // The whole list is written as one JSON array string, so changing a single item means
        // reading the list, editing it and assigning the full list back.
        var setPringterOut: ArrayList<M_getToPrinter>
            get() {
                val data =
                    instance!!.sharedPreferences.getString(Constant.SetPringterOut, "")
                // The TypeToken keeps the element type, so the items come back as M_getToPrinter.
                return Gson().fromJson(data, object : TypeToken<ArrayList<M_getToPrinter>>() {}.type)
            }
            set(value) {
                instance!!.editor.putString(Constant.SetPringterOut, Gson().toJson(value)).commit()
            }

        fun delSetPringterOut(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.SetPringterOut)
            return editor.commit()
        }

        // Same JSON round trip as profileStaff, keyed by Constant.DATABUILDING.
        var dataBuilding: M_EndPointDataBuilding
            get() {
                val data =
                    instance!!.sharedPreferences.getString(Constant.DATABUILDING, "")
                return Gson().fromJson(data, M_EndPointDataBuilding::class.java)
            }
            set(value) {
                instance!!.editor.putString(Constant.DATABUILDING, Gson().toJson(value)).commit()
            }

        fun delDataBuilding(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.DATABUILDING)
            return editor.commit()
        }

        // Kept apart from dataBuilding under its own literal key, so delDataBuilding leaves this
        // name in place.
        var dataBuildingName: String
            get() {
                val preferences = instance!!.sharedPreferences
                return preferences.getString("dataBuildingName", "")!!
            }
            set(dataBuildingName) {
                instance!!.editor.putString("dataBuildingName", dataBuildingName).commit()
            }

        // Reads 0 when absent.
        var mIdCapacityTypeId: Int
            get() = instance!!.sharedPreferences.getInt(Constant.MIdCapacityTypeId,0)
            set(value) {
                instance!!.editor.putInt(Constant.MIdCapacityTypeId, value).commit()
            }

        fun delIdCapacityTypeId(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.MIdCapacityTypeId)
            return editor.commit()
        }

        // Reads false until set; delIsConnectPrinter brings it back to false.
        var isConnectPrinter: Boolean
            get() = instance!!.sharedPreferences.getBoolean(Constant.isConnectPrinter,false)
            set(value) {
                instance!!.editor.putBoolean(Constant.isConnectPrinter, value).commit()
            }

        fun delIsConnectPrinter(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.isConnectPrinter)
            return editor.commit()
        }

        // Each read builds a new list from the stored JSON, so items added to the returned list
        // are saved only when the list is assigned back to this property.
        var addBookingDetails: ArrayList<M_InputIdStudent>
            get() {
                val data =
                    instance!!.sharedPreferences.getString(Constant.AddBookingDetails, "")
                val turnsType = object : TypeToken<ArrayList<M_InputIdStudent>>() {}.type
                // An absent key gives "", which Gson turns into null; that reads as an empty list.
                return Gson().fromJson(data ?: "", turnsType) ?: ArrayList()
            }
            set(addBookingDetails) {
                instance!!.editor.putString(Constant.AddBookingDetails, Gson().toJson(addBookingDetails)).commit()
            }

        fun delAddBookingDetails(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.AddBookingDetails)
            return editor.commit()
        }

        var mALogout: String
            get() = instance!!.sharedPreferences.getString(Constant.LOGOUT,"")!!
            set(value) {
                instance!!.editor.putString(Constant.LOGOUT, value).commit()
            }

        fun delALogout(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.LOGOUT)
            return editor.commit()
        }


        // Reads 0 when absent; mStatuswifi and mStatusPrinter share that default.
        var mDialogWifi: Int
            get() = instance!!.sharedPreferences.getInt(Constant.DIALOGWIFI,0)
            set(value) {
                instance!!.editor.putInt(Constant.DIALOGWIFI, value).commit()
            }

        fun delDialogWifi(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.DIALOGWIFI)
            return editor.commit()
        }

        var mStatuswifi: Int
            get() = instance!!.sharedPreferences.getInt(Constant.statuswifi,0)
            set(value) {
                instance!!.editor.putInt(Constant.statuswifi, value).commit()
            }

        // Defaults to -1 and, unlike its neighbours, has no del function, so it changes only by
        // assigning a new value.
        var mCheckSizedata: Int
            get() = instance!!.sharedPreferences.getInt("mCheckSizedata",-1)
            set(value) {
                instance!!.editor.putInt("mCheckSizedata", value).commit()
            }

        fun delStatuswifi(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.statuswifi)
            return editor.commit()
        }

        var mStatusPrinter: Int
            get() = instance!!.sharedPreferences.getInt(Constant.MSP,0)
            set(value) {
                instance!!.editor.putInt(Constant.MSP, value).commit()
            }

        fun delStatusPrinter(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.MSP)
            return editor.commit()
        }

        // Reads an empty string when absent, like changeTime and roomName below.
        var sSizeRoom: String
            get() = instance!!.sharedPreferences.getString(Constant.SSIZEROOM,"")!!
            set(value) {
                instance!!.editor.putString(Constant.SSIZEROOM, value).commit()
            }

        fun delSSizeRoom(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.SSIZEROOM)
            return editor.commit()
        }

        var changeTime: String
            get() = instance!!.sharedPreferences.getString(Constant.CHANGETIME,"")!!
            set(value) {
                instance!!.editor.putString(Constant.CHANGETIME, value).commit()
            }

        fun delChangeTime(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.CHANGETIME)
            return editor.commit()
        }

        var roomName: String
            get() = instance!!.sharedPreferences.getString(Constant.ROOMNAME,"")!!
            set(value) {
                instance!!.editor.putString(Constant.ROOMNAME, value).commit()
            }

        fun delRoomName(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.ROOMNAME)
            return editor.commit()
        }

        // capacityTypeMin and capacityTypeMax both read 0 when absent, so until one is set the
        // range is 0 to 0.
        var capacityTypeMin: Int
            get() = instance!!.sharedPreferences.getInt(Constant.capacityTypeMin,0)
            set(value) {
                instance!!.editor.putInt(Constant.capacityTypeMin, value).commit()
            }

        fun delCapacityTypeMin(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.capacityTypeMin)
            return editor.commit()
        }

        var capacityTypeMax: Int
            get() = instance!!.sharedPreferences.getInt(Constant.capacityTypeMax,0)
            set(value) {
                instance!!.editor.putInt(Constant.capacityTypeMax, value).commit()
            }

        fun delCapacityTypeMax(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.capacityTypeMax)
            return editor.commit()
        }

        // Reads 0 when absent; delmRoomId restores that default.
        var mRoomId: Int
            get() = instance!!.sharedPreferences.getInt(Constant.MRoomId,0)
            set(value) {
                instance!!.editor.putInt(Constant.MRoomId, value).commit()
            }

        fun delmRoomId(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.MRoomId)
            return editor.commit()
        }


        // Reads 0 when absent; delslotTimeId restores that default.
        var slotTimeId: Int
            get() = instance!!.sharedPreferences.getInt(Constant.slotTimeId,0)
            set(value) {
                instance!!.editor.putInt(Constant.slotTimeId, value).commit()
            }

        fun delslotTimeId(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.slotTimeId)
            return editor.commit()
        }

        // Reads false until set; delCheckClickIdStudent brings it back to false.
        var checkClickIdStudent: Boolean
            get() = instance!!.sharedPreferences.getBoolean(Constant.CheckIdStudent,false)
            set(value) {
                instance!!.editor.putBoolean(Constant.CheckIdStudent, value).commit()
            }

        fun delCheckClickIdStudent(): Boolean {
            val editor = instance!!.editor
            editor.remove(Constant.CheckIdStudent)
            return editor.commit()
        }

        // The setter stores the JSON encoding of the string, while the getter returns the stored
        // text as is. For example, setting abc reads back as "abc", with the quote marks included.
        // The same holds for setTimeShow and dialogSVersion; bookingDate reads back as it was set.
        var bookingPassword: String
            get() {
                val data =
                    instance!!.sharedPreferences.getString(
                        "BookingPassword",
                        "")
                // Returns the stored JSON text unparsed, with an empty string when the key is
                // absent.
                return data!!
            }
            set(value) {
                instance!!.editor.putString("BookingPassword", Gson().toJson(value)).commit()
            }

        var bookingDate: String
            get() {
                val data =
                    instance!!.sharedPreferences.getString(
                        "BookingDate",
                        "")
                // Gson parses the stored JSON string literal back to plain text, so a stored "abc"
                // comes back as abc; for an absent key the empty input parses to null and the
                // elvis gives an empty string.
                return Gson().fromJson(data, String::class.java) ?: ""
            }
            set(value) {
                instance!!.editor.putString("BookingDate", Gson().toJson(value)).commit()
            }

        var setTimeShow: String
            get() {
                val data =
                    instance!!.sharedPreferences.getString(
                        "setTimeShow",
                        "")
                return data!!
            }
            set(value) {
                instance!!.editor.putString("setTimeShow", Gson().toJson(value)).commit()
            }

        var dialogSVersion: String
            get() {
                val data =
                    instance!!.sharedPreferences.getString(
                        "dialogSVersion",
                        "")
                return data!!
            }
            set(value) {
                instance!!.editor.putString("dialogSVersion", Gson().toJson(value)).commit()
            }

        // Held in Hawk under DATA_LOGIN, outside the meeting preferences, so neither clearALL nor
        // any del function touches it, and Hawk must have been initialised before use. When
        // nothing is stored the getter returns a placeholder M_Login built from zeros, empty
        // strings and false instead of null.
        var dataLogin: M_Login
            get() {
                return Hawk.get("DATA_LOGIN", M_Login(
                    staff(
                        dataStaff(
                            0,
                            0,
                            0,
                            0,
                            daraBuildingLogStaff(
                                0,
                                "",
                                0,
                                daraPlaceLogStaff(0,"", "", "",false)
                            )
                        )
                    )
                ))
            }
            set(login) {
                // Hawk serialises and stores the object itself; no instance is needed for this
                // write.
                Hawk.put("DATA_LOGIN", login)
            }

        // Removes only the staff login name, password and profile, each through its own commit
        // with the result ignored; userLogin, profileStudent, dataLogin and every other value keep
        // what they held.
        fun clearALL(){
            delPassStaffLogin()
            delUserStaffLogin()
            delProfileStaff()
        }

    }
}
