package com.rentalio.kitaboocloud.views

/**
 * The teacher-review report screen as started on phones. It is the same screen as
 * [TeacherReviewGenerateReport]; only the launching code picks the class by device type.
 */
class TeacherReviewGenerateReportMobile : TeacherReviewGenerateReport()
