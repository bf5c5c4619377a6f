-- The job dashboard (Manager/status.jsp?dashboard=1, jobs/HHCJobReport): one row per archive job
-- with the figures of its last run, in the column order Name, Done, Boxes, Msgs, Msgs/sec, Errors,
-- Start, End, RunTime (seconds), Worker.
SELECT name,
       CASE WHEN boxes > 0 THEN ROUND(100.0 * LEAST(done, boxes) / boxes) ELSE 0 END AS done,
       boxes,
       msgs,
       ROUND(CAST(msgs AS NUMERIC) / GREATEST(ended - began, 1), 2) AS persec,
       errors,
       CASE WHEN began > 0 THEN TO_TIMESTAMP(began) END AS started,
       CASE WHEN ended > 0 THEN TO_TIMESTAMP(ended) END AS ended,
       CASE WHEN began > 0 AND ended >= began THEN ended - began END AS runtime,
       worker
FROM (SELECT MAX(CASE WHEN o.propertyname = 'friendlyname' THEN o.propertyvalue END) AS name,
             MAX(CASE WHEN o.propertyname = 'lastmailboxnumber' AND o.propertyorder = 0 THEN CAST(NULLIF(TRIM(o.propertyvalue), '') AS BIGINT) END) + 1 AS done,
             COALESCE(MAX(CASE WHEN o.propertyname = 'totalmailbox' AND o.propertyorder = 0 THEN CAST(NULLIF(TRIM(o.propertyvalue), '') AS BIGINT) END), 0) AS boxes,
             COALESCE(MAX(CASE WHEN o.propertyname = 'totalmessage' AND o.propertyorder = 0 THEN CAST(NULLIF(TRIM(o.propertyvalue), '') AS BIGINT) END), 0) AS msgs,
             COALESCE(MAX(CASE WHEN o.propertyname = 'totalerror' AND o.propertyorder = 0 THEN CAST(NULLIF(TRIM(o.propertyvalue), '') AS BIGINT) END), 0) AS errors,
             COALESCE(MAX(CASE WHEN o.propertyname = 'jobbegan' AND o.propertyorder = 0 THEN CAST(NULLIF(TRIM(o.propertyvalue), '') AS BIGINT) END), 0) AS began,
             COALESCE(MAX(CASE WHEN o.propertyname = 'jobended' AND o.propertyorder = 0 THEN CAST(NULLIF(TRIM(o.propertyvalue), '') AS BIGINT) END), 0) AS ended,
             MAX(w.friendlyname) AS worker
      FROM t_jobs j
      LEFT JOIN t_joboptions o ON o.job_id = j.id
      LEFT JOIN t_workers w ON w.workerid = j.workerid
      WHERE j.type <> 1
      GROUP BY j.id) jobs
ORDER BY name
