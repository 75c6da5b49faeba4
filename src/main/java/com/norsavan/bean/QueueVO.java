package com.norsavan.bean;

import lombok.Data;

@Data
public class QueueVO {
}
