package com.norsavan.dao;

import org.springframework.stereotype.Repository;

@Repository
public class OrganizationsDao {
}
