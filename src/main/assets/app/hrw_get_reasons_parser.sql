-- Run by HRwsHRWGetReasonsParser after a complete reasons download, before the reason tables are
-- synchronized (rows at sync_stamp -1 were not sent again and are deleted right after).
-- The reasons once each, with their description.
replace into hr_employee_reason_infos(reason_id, description, sync_stamp)
select reason_id, max(description), max(sync_stamp) from hr_employee_reasons where sync_stamp <> -1 group by reason_id
GO
-- The reasons of the employees the user handles.
replace into hr_employee_reason_users(company_id, employee_id, reason_id, sync_stamp)
select r.company_id, r.employee_id, r.reason_id, r.sync_stamp from hr_employee_reasons r
where r.sync_stamp <> -1 and exists (select 1 from hrw_diff_employees d where d.company_id = r.company_id and d.employee_id = r.employee_id)
GO
