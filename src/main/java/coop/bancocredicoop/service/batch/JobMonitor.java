/*
 * Broadcasts JMX notifications about one job report; its constructor and notify method are
 * package-private, so only classes of this package create and trigger it.
 */
package coop.bancocredicoop.service.batch;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

/**
 * En modo JMX avisa a sus oyentes (addNotificationListener) que el reporte del job cambio; cada
 * aviso lleva el {@link JobReport} como userData.
 */
public class JobMonitor extends NotificationBroadcasterSupport {

    private JobReport jobReport;

    private long sequenceNumber;

    JobMonitor(JobReport jobReport) {
        this.jobReport = jobReport;
    }

    void notifyJobReportUpdate() {
        // The pre-increment makes the first notification number 1; before any status is set, the
        // text ends in "null".
        Notification notification = new Notification("JobReportUpdate", this, ++sequenceNumber,
                "Job " + jobReport.getParameters().getName() + ": " + jobReport.getStatus());
        notification.setUserData(jobReport);
        sendNotification(notification);
    }
}
