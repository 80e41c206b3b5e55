package com.talvolia.datamodel;

import com.mivaren.context.JobLink;

import java.util.List;

/**
 * A link seen from one job (jobId). linkedJob is the other end, and type is named from jobId's
 * point of view, but parent and child name the linked job's role, as the link readers take them.
 */
public class BWJobLink implements Comparable<BWJobLink> {
    private static final String TAG = "BWJobLink";

    public enum Type {
        unknown,
        parent,
        child,
        contains,
        isContained,
        blocks,
        isBlocked,
        relates,
        duplicates
    }

    private Double order;
    private BWJob linkedJob;
    private Type type;

    public BWJobLink(int jobId, JobLink link, List<BWGroup> groups) {
        order = link.Order();
        BWJob objectJob = new BWJob(link.ObjectJob(), groups);
        BWJob subjectJob = new BWJob(link.SubjectJob(), groups);
        // If jobId is the object, the subject is the linked job and directed types are flipped. If
        // jobId matches neither end, the object becomes linkedJob.
        boolean objectThisJob = jobId == objectJob.getId();
        linkedJob = objectThisJob ? subjectJob : objectJob;

        switch (link.LinkType()) {
            case contains:
                type = objectThisJob ? Type.isContained : Type.contains;
                break;
            case parentOf:
                type = objectThisJob ? Type.parent : Type.child;
                break;
            case blocks:
                type = objectThisJob ? Type.isBlocked : Type.blocks;
                break;
            // duplicates and relatesTo read the same from both ends, so they are not flipped.
            case duplicates:
                type = Type.duplicates;
                break;
            case relatesTo:
                type = Type.relates;
                break;
            default:
                type = Type.unknown;
                break;
        }
    }

    public BWJob getLinkedJob() {
        return linkedJob;
    }

    public Double getOrder() {
        return order;
    }

    public Type getType() {
        return type;
    }


    @Override
    public int compareTo(BWJobLink o) {
        // order must not be null: unboxing a null Double here throws NullPointerException.
        return Double.compare(order, o.order);
    }
}
