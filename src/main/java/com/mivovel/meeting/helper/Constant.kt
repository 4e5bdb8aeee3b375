/*
 * Holds app-wide constants: an intent data key, a delay, activity name tags, the two language
 * codes, paired Thai/English UI texts, and integer connection states for wifi and printer. UI
 * texts come in TH/EN pairs, and the caller picks one by comparing the current language code with
 * TH or EN.
 */
package com.mivovel.meeting.helper

const val DATA_LOGIN = "DATA_LOGIN"
/**
 * Only 1000 is converted to Long, which makes the whole product Long: 5 * 60 = 300 (Int), and 300
 * * 1000L = 300000L.
 */
const val TIME_DELAY_INTENT = 5 * 60 * 1000.toLong()

/**
 * These are plain name strings; nothing here ties them to the activity classes, so renaming an
 * activity leaves them unchanged.
 */
const val conLoginActivity = "LoginActivity"
const val conHomeActivity = "HomeActivity"
const val conChangeTimeActivity = "ChangeTimeActivity"
const val conAddIdStudentActivity = "AddIdStudentActivity"
const val conSizeRoomActivity = "SizeRoomActivity"
const val conJoinSuccessActivity = "JoinSuccessActivity"
const val conLangActivity = "LangActivity"

/**
 * Compared against GlobalVar.changeLangString. In the Wi-Fi dialog, any value other than TH falls
 * back to English.
 */
const val TH = "th"
const val EN = "en"

const val textShowWarningTH = "โปรดจดจำรหัสเข้าห้องของท่านเพื่อลดการใช้กระดาษ"
const val textShowWarningEN = "Please memorize room’s code to save using papers."
const val textShowWarningSuccessTH = "โปรดจดจำรหัสเข้าห้องของท่านเพื่อลดการใช้กระดาษหรือกดพิมพ์"
const val textShowWarningSuccessEN = "Please memorize room’s code to save using papers or print."
const val textShowTimeTH = "เลือกรอบเวลา"
const val textShowTimeEN = "Choose time period"
const val textIndicateTH = "ระบุรหัสนักศึกษา"
const val textIndicateEN = "Indicate ID"
const val textInformTH = "(จองได้เพียง 1 ห้องเท่านั้น)"
const val textInformEN = "(You are able to reserve only 1 room)"
const val textSizeRoomTH = "เลือกขนาดห้อง"
const val textSizeRoomEN = "Room size"
const val textJoinViewTH = "จองห้องประชุมสำเร็จ"
const val textJoinViewEN = "Successfully reserved"
const val textNoteTH = "หมายเหตุ"
const val textNoteEN = "Remark"
const val textIdCodeTH = "รหัสเข้าห้อง"
const val textIdCodeEN = "Room’s code"
const val textNoteDetailTH = "รหัสนี้จะใช้ได้ในช่วงเวลาที่จองเท่านั้น \n ถ้าเกินเวลาต้องทำการจองใหม่นะฮะ"
const val textNoteDetailEN = "This code will available to use within 10 minutes after reservation, \n if over the time limit you will have to reserve again."
const val textScanonlineTH = "ข้อมูลการจอง"
const val textScanonlineEN = "Reservation details"
const val textAvailabilityTH = "ห้องที่ว่าง"
const val textAvailabilityEN = "Room available"
const val textIdStudentTH = "โปรดระบุรหัสนักศึกษา"
const val textIdStudentEN = "Please insert your student ID"
const val usernameTH = "เลขทะเบียนนักศึกษา"
const val usernameEN = "Student ID"
const val passwordTH = "รหัสผ่าน"
const val passwordEN = "Password"
const val ConferenceTH = "จองห้องประชุม"
const val ConferenceEN = "Conference room reservation"
const val submitLoginTH = "ถัดไป"
const val submitLoginEN = "Next"
const val submitAddIdStudentTH = "ยืนยันการจอง"
const val submitAddIdStudentEN = "Confirm"
const val btnChangeTimeTH = "เลือกรอบเวลา"
const val btnChangeTimeEN = "Choose time period"
const val btnClickPrintTH = "พิมพ์"
const val btnClickPrintEN = "Print"
const val btnNoPrintTH = "ไม่พิมพ์"
const val btnNoPrintEN = "Don’t print"
/**
 * Unlike the other texts, this one has no Thai counterpart here.
 */
const val ConferenceServiceEN = "Conference room reservation service"
const val textDialog01TH = "(เฉพาะนักศึกษาและอาจารย์ มธ. เท่านั้น)"
const val textDialog01EN = "(Only available for TU student and teacher)"
const val textDialog02TH = "กรุณากรอกเลขทะเบียนและรหัสผ่านเพื่อจองห้อง"
const val textDialog02EN = "Please insert your ID and Password to reserve"
/**
 * The embedded newline splits the message over two lines in the view that shows it.
 */
const val textDialog03TH = "เลขทะเบียนหรือรหัสผ่านไม่ถูกต้อง \n กรุณาลองใหม่อีกครั้ง"
const val textDialog03EN = "ID or Password is incorrect. \n Please try again"

/**
 * Wifi states are encoded as 1 for connected and 0 for disconnected.
 */
const val WIFI_CONNECTED = 1
const val WIFI_DISCONNECTED = 0

/**
 * Printer states use the same 1/0 numbers as wifi, so the value alone does not say which device it
 * refers to.
 */
const val PRINTER_CONNECTED = 1
const val PRINTER_DISCONNECTED = 0
