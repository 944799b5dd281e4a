-- Run by HRwsHRWGetTimecardsParser after a complete timecards download: the timecards of the
-- employees the user no longer handles (not in hrw_diff_employees_timecards) are dropped.
delete from hrw_attendance_stamps where not exists (select 1 from hrw_diff_employees_timecards d where d.company_id = hrw_attendance_stamps.company_id and d.employee_id = hrw_attendance_stamps.employee_id)
GO
delete from hrw_attendance_reasons where not exists (select 1 from hrw_diff_employees_timecards d where d.company_id = hrw_attendance_reasons.company_id and d.employee_id = hrw_attendance_reasons.employee_id)
GO
delete from hrw_attendance_shifts where not exists (select 1 from hrw_diff_employees_timecards d where d.company_id = hrw_attendance_shifts.company_id and d.employee_id = hrw_attendance_shifts.employee_id)
GO
delete from hrw_attendance_holidays where not exists (select 1 from hrw_diff_employees_timecards d where d.company_id = hrw_attendance_holidays.company_id and d.employee_id = hrw_attendance_holidays.employee_id)
GO
