/*
 * A review's ids, its latest node, and a history that can mix node definitions and node infos.
 */
package com.cybezo.model.process.review;

import java.io.Serializable;
import java.util.List;

public class ReviewInfo implements Serializable {
    public long id;
    public long root_id;
    public ReviewNodeInfo recent_review_info;
    public List<BaseReviewNode> process_definition_history;
}
